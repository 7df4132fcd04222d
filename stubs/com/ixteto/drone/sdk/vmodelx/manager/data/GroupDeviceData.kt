// Stand-in for the drone SDK's mesh group GroupDeviceData.
package com.ixteto.drone.sdk.vmodelx.manager.data

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice

data class GroupDeviceData(
    val id: Long,
    val name: String?,
    val active: Boolean,
    val leader: IIxtetoDroneDevice?,
    val devices: List<IIxtetoDroneDevice>,
)
