// Stand-in for the drone SDK's mesh rename request EditDeviceNameReq (device id 0 names the local RC).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

data class EditDeviceNameReq(
    val deviceId: Int,
    val value: String?,
)
