// Stand-in for the drone SDK's mesh report MeshDeviceBean (one discover report: devices, groups, limits, state).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

data class MeshDeviceBean(
    val controlType: Int,
    val mainRcWatch: Int,
    val groupList: MutableList<GroupInfoBean>,
    val deviceList: MutableList<DeviceInfoBean>,
    val maxDroneNum: Int,
    val maxRcNum: Int,
    val modemMode: ModemModeEnum,
    val meshPair: MeshPairStateEnum,
)
