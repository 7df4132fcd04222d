// Stand-in for the drone SDK's dock value NestTransmitBeatBean (the dock's heartbeat).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class NestTransmitBeatBean(
    var temprature: Int = 0, var flightmode: Int = 0, var timestamp: Long = 0L,
    var nettyConnectStatus: Int = 0, var appConnectStatus: Int = 0,
)
