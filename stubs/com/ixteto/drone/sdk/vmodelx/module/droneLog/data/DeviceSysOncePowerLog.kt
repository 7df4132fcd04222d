// Stand-in for the drone SDK's DeviceSysOncePowerLog: the logs of one power-on session of a device.
package com.ixteto.drone.sdk.vmodelx.module.droneLog.data

import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum

data class DeviceSysOncePowerLog(
    val deviceType: DeviceLogTypeEnum,
    val sn: String,
    val index: Int,
    val time: Long,
    var moduleList: List<DeviceSysLogModule>,
)
