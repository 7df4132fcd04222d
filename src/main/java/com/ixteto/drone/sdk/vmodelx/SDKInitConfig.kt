/*
 * Carries the options that SDKManager.init reads once at startup: storage and log hooks, debug,
 * app type, rendering and single mode.
 */
package com.ixteto.drone.sdk.vmodelx

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoStorage

class SDKInitConfig {

    var storage: IIxtetoStorage? = null

    var log: IIxtetoLog? = null

    var debug: Boolean = false

    var appType: String? = null

    var bRender:Boolean = true

    var single:Boolean? = null


}
