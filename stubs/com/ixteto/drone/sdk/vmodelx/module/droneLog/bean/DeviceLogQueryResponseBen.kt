// Stand-in for the drone SDK's DeviceLogQueryResponseBen: the device's answer to a log list query (JSON).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

data class DeviceLogQueryResponseBen(
    val deviceType: String? = null,
    val params: Params? = null,
) {
    data class Params(val poweronlist: List<DeviceLogQueryPoweronListBean>? = null)
}
