// Stand-in for the drone SDK's DeviceInfoChangedNfy: the mesh device list changed.
package com.ixteto.drone.sdk.vmodelx.module.networking.callback

import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

fun interface DeviceInfoChangedNfy {
    fun onDeviceInfoChanged(changed: Boolean, deviceList: List<DeviceInfoBean>?)
}
