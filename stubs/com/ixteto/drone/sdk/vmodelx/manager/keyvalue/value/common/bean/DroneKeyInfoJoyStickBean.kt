// Stand-in for the drone SDK's DroneKeyInfoJoyStickBean: the stick limits a drone reports (signed, per axis).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class DroneKeyInfoJoyStickBean(
    var leftRightMax: Int = 0,
    var forwardMax: Int = 0,
    var backMax: Int = 0,
    var yawMax: Int = 0,
    var upwardMax: Int = 0,
    var downwardMax: Int = 0,
)
