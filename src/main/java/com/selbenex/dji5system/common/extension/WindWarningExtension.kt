/*
 * Builds a persistent Alert with the given id and action from a wind warning.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.dji5system.model.flightcontroller.type.WindWarning
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert

fun WindWarning.toAlert(id: String, action: Alert.Action) =
    with (when (this) {
        // LEVEL_2 picks the high wind string with Critical severity; every other level gets the
        // low wind string with Warning.
        WindWarning.LEVEL_2 -> R.string.wind_warning_high to Alert.Severity.Critical
        else -> R.string.wind_warning_low to Alert.Severity.Warning
    }) {
        Alert(
            first,
            id,
            Alert.Type.Persistent,
            second,
            action = action
        )
    }
