// Stand-in for the drone SDK's value DeviceTempConnectBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class DeviceTempConnectBean(
    var droneSn: String = "",
    var droneBatteryPercentage: Int = 0,
    var matched: Boolean = false,
    var droneName: String = "",
)
