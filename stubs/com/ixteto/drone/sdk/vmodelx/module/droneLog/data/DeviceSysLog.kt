// Stand-in for the drone SDK's device log listing DeviceSysLog: one device's logs, grouped by power-on session.
package com.ixteto.drone.sdk.vmodelx.module.droneLog.data

import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum

data class DeviceSysLog(
    val deviceType: DeviceLogTypeEnum,
    val sn: String,
    var powerLogList: List<DeviceSysOncePowerLog>,
    /** The device model the device reports. */
    val deviceModel: String?,
)
