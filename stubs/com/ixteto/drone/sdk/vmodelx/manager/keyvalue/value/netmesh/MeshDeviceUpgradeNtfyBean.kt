// Stand-in for the drone SDK's MeshDeviceUpgradeNtfyBean: the mesh's report on upgrade mode switches.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

data class MeshDeviceUpgradeNtfyBean(
    var isEnterUpgradeModeSuccess: Boolean = false,
    var isExitUpgradeModeSuccess: Boolean = false,
    var isSingleUpgradeSuccess: Boolean = false,
)
