/*
 * Reads the return-to-home mode from a flight mode. A mode of Inactive is what lets
 * CriticalInfoCombiner move on to its later checks.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode

import io.reactivex.rxjava3.functions.Function

object ReturnToHomeModeSelector : Function<FlightMode, ReturnToHomeMode> {
    override fun apply(t: FlightMode): ReturnToHomeMode {
        return t.returnToHomeMode
    }
}
