/*
 * Turns an SDK wind warning into a persistent alert carrying the caller's id and action.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert

import dji.common.flightcontroller.FlightWindWarning

internal fun FlightWindWarning.toAlert(id: String, action: Alert.Action): Alert {
    val (resId, severity) = when (this) {
        // Only LEVEL_2 gives the high-wind text at Critical severity. Every other value, whatever
        // it is, yields a low-wind Warning.
        FlightWindWarning.LEVEL_2 -> R.string.wind_warning_high to Alert.Severity.Critical
        else -> R.string.wind_warning_low to Alert.Severity.Warning
    }
    return Alert(resId, id, Alert.Type.Persistent, severity, action = action)
}
