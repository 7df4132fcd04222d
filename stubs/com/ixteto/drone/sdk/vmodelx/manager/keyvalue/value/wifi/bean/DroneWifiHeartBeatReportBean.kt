// Stand-in for the drone SDK's value DroneWifiHeartBeatReportBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.wifi.bean

data class DroneWifiHeartBeatReportBean(var wifiStatus: Int = 0)
