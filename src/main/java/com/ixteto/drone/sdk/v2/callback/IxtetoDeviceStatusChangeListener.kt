/*
 * Receives old and new device status, both for a single status and for the list; only the single
 * old status may be null.
 */
package com.ixteto.drone.sdk.v2.callback

import com.ixteto.drone.sdk.v2.bean.IxtetoDeviceStatus

/**
 *@description:设备状态更新通知
 */

interface IxtetoDeviceStatusChangeListener {

    fun onDeviceStatusUpdate(from: IxtetoDeviceStatus?, to: IxtetoDeviceStatus)

    fun onDeviceStatusListUpdate(from: List<IxtetoDeviceStatus>, to: List<IxtetoDeviceStatus>)
}
