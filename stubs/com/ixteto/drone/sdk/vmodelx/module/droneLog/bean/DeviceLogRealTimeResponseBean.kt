// Stand-in for the drone SDK's DeviceLogRealTimeResponseBean: the drone's serial number and model for real-time logs (JSON).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

data class DeviceLogRealTimeResponseBean(
    val serialNum: String = "",
    val deviceType: String? = null,
)
