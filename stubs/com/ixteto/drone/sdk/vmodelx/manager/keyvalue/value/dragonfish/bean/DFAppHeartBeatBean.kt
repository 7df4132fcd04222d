// Stand-in for the drone SDK's value DFAppHeartBeatBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

data class DFAppHeartBeatBean(
    var timestamp: Long = 0L,
    var timezone: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var altitude: Float = 0f,
    var ctrlCenter: Int = 0,
    var gndDevType: Int = 0,
    var prepareLand: Int = 0,
    var ableFly: Int = 0,
)
