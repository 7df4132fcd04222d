/*
 * Receives registration success or failure with an IxtetoError, and initialization progress as an
 * event plus a total progress value.
 */
package com.ixteto.drone.sdk.v2.callback

import com.ixteto.drone.sdk.libbase.error.IxtetoError
import com.ixteto.drone.sdk.v2.enum_.IxtetoSDKInitEvent

interface SDKManagerCallback {
    fun onRegisterSuccess()
    fun onRegisterFailure(error: IxtetoError)

    fun onInitProcess(event: IxtetoSDKInitEvent, totalProcess: Int)
}
