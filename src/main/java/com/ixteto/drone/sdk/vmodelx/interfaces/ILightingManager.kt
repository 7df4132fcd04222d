/*
 * Declares control of the device's lighting: switching it on and off, reading and setting
 * brightness, reading the flash mode and light status, and triggering a flash with an integer
 * mode. Every callback is nullable, so a caller may pass null to ignore the result.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks

interface ILightingManager {
    fun init()
    fun destroy()
    fun openLighting(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?)
    fun closeLighting(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?)

    /*画面照明*/
    fun setLightingBrightness(brightness: Int, callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?)
    fun getLightingBrightness(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Int>?)


    /*闪光灯*/
    fun getFlashLightingMode(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun getLightingStatus(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun flashLighting(mode: Int, callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?)
}
