/*
 * Pairs a lamp language type with a lamp command; both are required and both are compared in
 * equals.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampCommand
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampLanguageTypeEnum

data class LampLanguageCommandBean(
    val type:LampLanguageTypeEnum,
    val cmd: LampCommand
)
