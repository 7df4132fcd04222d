// Stand-in for the drone SDK's mesh network keys NetMeshKey (the upgrade-mode keys its callers name; values as JSON).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceUpgradeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceUpgradeNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.NotifyDeviceToUpgradeBean

object NetMeshKey {
    private val component = ComponentType.NET_MESH.value

    val keySwitchMeshDeviceUpdateMode: IxtetoActionKeyInfo<MeshDeviceUpgradeInfoBean, Void> =
        IxtetoActionKeyInfo(component, "SWITCH_MESH_DEVICE_UPDATE_MODE_MSG", ixtetoBeanConvert<MeshDeviceUpgradeInfoBean>(), IxtetoEmptyConvert()).canPerformAction(true)
    val keyReportMeshUpgradeStatus: IxtetoKeyInfo<MeshDeviceUpgradeNtfyBean> =
        IxtetoKeyInfo(component, "REPORT_MESH_UPGRADE_STATUS_NTFY", ixtetoBeanConvert<MeshDeviceUpgradeNtfyBean>()).canListen(true)
    val keySetDeviceToUpgrade: IxtetoActionKeyInfo<NotifyDeviceToUpgradeBean, Void> =
        IxtetoActionKeyInfo(component, "SET_DEVICE_TO_UPGRADE_MSG", ixtetoBeanConvert<NotifyDeviceToUpgradeBean>(), IxtetoEmptyConvert()).canPerformAction(true)
}
