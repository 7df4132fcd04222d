// Stand-in for the drone SDK's DeviceLogMultiDownloadResponseBen: packing progress of a log task, 1.0 when done (JSON).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

data class DeviceLogMultiDownloadResponseBen(
    val processRate: Double = 0.0,
)
