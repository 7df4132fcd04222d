/*
 * Maps the remote controller flight mode to the app's Type; every mode other than S and T becomes
 * Positioning.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.Type
import dji.sdk.keyvalue.value.flightcontroller.RemoteControllerFlightMode

fun RemoteControllerFlightMode.toType(): Type {
    return when (this) {
        RemoteControllerFlightMode.S -> Type.Sport
        RemoteControllerFlightMode.T -> Type.Tripod
        else -> Type.Positioning
    }
}
