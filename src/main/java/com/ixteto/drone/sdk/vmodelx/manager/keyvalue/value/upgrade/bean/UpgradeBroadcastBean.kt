/*
 * Holds a raw int component type, component ID and type, plus a response result that defaults to
 * UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.ResponseResultEnum

data class UpgradeBroadcastBean constructor(

    var componentType: Int = 0,
    var componentID: Int = 0,
    var type: Int = 0,
    var result: ResponseResultEnum = ResponseResultEnum.UNKNOWN

)
