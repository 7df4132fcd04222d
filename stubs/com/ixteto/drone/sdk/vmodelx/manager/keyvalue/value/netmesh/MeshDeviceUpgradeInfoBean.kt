// Stand-in for the drone SDK's MeshDeviceUpgradeInfoBean: asks mesh devices to enter (1) or leave (0) upgrade mode.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

data class MeshDeviceUpgradeInfoBean(
    var upgradeFlag: Int = 0,
    var deviceNodeIds: List<Int?> = emptyList(),
)
