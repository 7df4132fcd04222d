/*
 * Declares the SDK entry point: four init overloads, two deprecated, take a Context with a
 * callback, a config, or separate storage, log and bundle arguments; besides them it exposes the
 * device manager, SDK version, app registration and destroy.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import android.content.Context
import android.os.Bundle
import com.ixteto.drone.sdk.vmodelx.SDKInitConfig

interface ISDKManager {


    @Deprecated("out date")
     fun   init(
        ctx: Context,
        debug: Boolean = false,
        storage: IIxtetoStorage? = null,
        log: IIxtetoLog? = null,
        appType: String? = null
    )
    @Deprecated("out date")
    fun   init(
        ctx: Context,
        storage: IIxtetoStorage?,
        log: IIxtetoLog?,
        bundle: Bundle,
    )
    fun init(ctx: Context,callback: SDKManagerCallback)
    fun init(ctx: Context,config: SDKInitConfig)
    fun getSDKVersion(): String


    fun destroy()
    fun getDeviceManager(): IDeviceManager
    fun registerApp()
    fun isRegistered(): Boolean



}
