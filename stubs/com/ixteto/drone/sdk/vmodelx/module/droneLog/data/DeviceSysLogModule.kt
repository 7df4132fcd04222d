// Stand-in for the drone SDK's DeviceSysLogModule: one module's log file of a power-on session.
package com.ixteto.drone.sdk.vmodelx.module.droneLog.data

import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogEnum
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum

data class DeviceSysLogModule(
    val deviceType: DeviceLogTypeEnum,
    val sn: String,
    val index: Int,
    val module: DeviceLogEnum,
    val time: Long,
    val size: Int,
    val name: String? = null,
    val absolutePath: String? = null,
)
