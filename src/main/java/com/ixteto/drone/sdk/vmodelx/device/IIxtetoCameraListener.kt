/*
 * Callback contract reporting when a camera with a given id connects or disconnects on a device.
 */
package com.ixteto.drone.sdk.vmodelx.device

import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice

interface IIxtetoCameraListener {
    /**
     * 相机设备连接状态改变监听
     */
    fun onCameraChangedListener(connected: Boolean, cameraId: Int, drone: IBaseDevice)
}
