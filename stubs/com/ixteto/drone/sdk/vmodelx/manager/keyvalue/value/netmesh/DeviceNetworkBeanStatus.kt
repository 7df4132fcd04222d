// Stand-in for the drone SDK's mesh matching report DeviceNetworkBeanStatus (a state and the device it concerns).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

data class DeviceNetworkBeanStatus(
    val status: DeviceNetworkStatusType,
    val device: DeviceInfoBean,
)
