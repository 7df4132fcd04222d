// Stand-in for the drone SDK's DroneDebugBean: a drone component's debug text.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class DroneDebugBean(
    var compontType: Int = 0,
    var compontId: Int = 0,
    var content: String = "",
)
