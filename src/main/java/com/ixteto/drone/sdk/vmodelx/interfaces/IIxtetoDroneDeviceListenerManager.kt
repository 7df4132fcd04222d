/*
 * Starts listening through a given KeyManager and cancels listening through a KeyManager.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.KeyManager

/**
 * 自定义的观察者接口
 */
interface IIxtetoDroneDeviceListenerManager {

    fun listener(keyManager : KeyManager)

    fun cancelListener(keyManager : KeyManager)
}
