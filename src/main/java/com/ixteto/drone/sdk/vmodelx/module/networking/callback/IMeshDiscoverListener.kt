/*
 * Callback that receives one discovered mesh device as a MeshDeviceBean.
 */
package com.ixteto.drone.sdk.vmodelx.module.networking.callback

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceBean

interface IMeshDiscoverListener {
    fun onDiscover(meshDevices: MeshDeviceBean)
}
