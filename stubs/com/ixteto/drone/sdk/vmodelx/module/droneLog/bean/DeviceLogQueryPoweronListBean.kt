// Stand-in for the drone SDK's DeviceLogQueryPoweronListBean: one power-on session in a log list answer (JSON).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

data class DeviceLogQueryPoweronListBean(
    val index: Int = 0,
    val time: Long = 0,
)
