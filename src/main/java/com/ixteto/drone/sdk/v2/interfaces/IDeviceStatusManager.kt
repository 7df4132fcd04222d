/*
 * Exposes the device's current status, both as one value and as a list, and manages change
 * listeners. The single status may be null, while the list type is non-null. Listeners can be
 * removed one at a time or all at once through clearAllListeners.
 */
package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.v2.bean.IxtetoDeviceStatus
import com.ixteto.drone.sdk.v2.callback.IxtetoDeviceStatusChangeListener

interface IDeviceStatusManager {

    /**
     * 获取当前设备的状态。
     */
    fun getCurrentDeviceStatus(): IxtetoDeviceStatus?

    /**
     * 获取当前设备的状态列表。
     */
    fun getCurrentDeviceStatusList(): List<IxtetoDeviceStatus>
    /**
     * 添加设备状态变化监听器
     */
    fun addIxtetoDeviceStatusChangeListener(listener: IxtetoDeviceStatusChangeListener)

    /**
     * 移除设备状态变化监听器
     */
    fun removeIxtetoDeviceStatusChangeListener(listener: IxtetoDeviceStatusChangeListener)

    /**
     * 清除所有观察者。
     */
    fun clearAllListeners()
}
