/*
 * Reduces the SDK's go-home state to the pilotkit return-to-home mode.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.ReturnToHomeMode

import dji.sdk.keyvalue.value.flightcontroller.GoHomeState

fun GoHomeState.toReturnToHomeMode(): ReturnToHomeMode {
    return when (this) {
        GoHomeState.RETURNING_TO_HOME -> ReturnToHomeMode.Executing
        GoHomeState.LANDING -> ReturnToHomeMode.Landing
        // Three SDK states collapse into Inactive, so the SDK state cannot be recovered from the
        // mode.
        GoHomeState.IDLE,
        GoHomeState.UNKNOWN,
        GoHomeState.COMPLETED -> ReturnToHomeMode.Inactive
    }
}
