/*
 * Mutable holder of SDK startup options for the init(ctx, config) overload of ISDKManager.
 */
package com.ixteto.drone.sdk.v2.bean

import com.ixteto.drone.sdk.v2.callback.SDKManagerCallback
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoStorage

class SDKInitConfig {
    var appType: String? = null
    var storage: IIxtetoStorage? = null
    var log: IIxtetoLog? = null
    var debug: Boolean = false
    /**
     * Defaults to true, while debug defaults to false.
     */
    var bRender = true
    var callback: SDKManagerCallback? = null
}
