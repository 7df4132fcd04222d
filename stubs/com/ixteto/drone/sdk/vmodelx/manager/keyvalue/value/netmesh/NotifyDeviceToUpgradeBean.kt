// Stand-in for the drone SDK's NotifyDeviceToUpgradeBean: names the mesh node to switch to exclusive upgrade.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

data class NotifyDeviceToUpgradeBean(
    var deviceNodeId: Int = 0,
)
