// Stand-in for the drone SDK's DeviceLogDownloadResponseBen: the module packs of one power-on session (JSON).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

data class DeviceLogDownloadResponseBen(
    val params: Params? = null,
) {
    data class Params(val packlist: List<Pack>? = null)

    data class Pack(val model: String = "")
}
