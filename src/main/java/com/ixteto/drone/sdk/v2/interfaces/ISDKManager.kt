/*
 * Entry point of the SDK, covering initialization, app registration, version lookup, device
 * manager access and teardown.
 */
package com.ixteto.drone.sdk.v2.interfaces

import android.content.Context
import com.ixteto.drone.sdk.v2.bean.SDKInitConfig
import com.ixteto.drone.sdk.v2.callback.SDKManagerCallback
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceManager

interface ISDKManager {


    fun init(ctx: Context, callback: SDKManagerCallback)

    /**
     * The config overload carries its own optional callback, plus storage, log and render options.
     */
    fun init(ctx: Context, config: SDKInitConfig)

    fun getSDKVersion(): String

    fun destroy()

    fun registerApp()

    fun getDeviceManager(): IDeviceManager

    fun isRegistered():Boolean

}
