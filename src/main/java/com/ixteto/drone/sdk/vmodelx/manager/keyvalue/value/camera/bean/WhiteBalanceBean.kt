/*
 * White balance setting that pairs a mode with an integer colorTemperature; the defaults are
 * UNKNOWN and 0.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WhiteBalanceEnum

data class WhiteBalanceBean(
    var mode: WhiteBalanceEnum = WhiteBalanceEnum.UNKNOWN,
    var colorTemperature: Int = 0,
)
