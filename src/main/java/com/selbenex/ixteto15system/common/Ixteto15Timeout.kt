/*
 * Holds shared timeout and retry constants, in the units their names give, and a persistent
 * warning alert keyed "command_timeout".
 */
package com.selbenex.ixteto15system.common

import com.selbenex.ixteto15system.R
import com.selbenex.pilotkit.model.alert.Alert

internal object Ixteto15Timeout {

    const val TIMEOUT_S = 10L
    const val RETRY_MS = 200L

    val alert = Alert(
            R.string.alert_drone_timeout,
            "command_timeout",
            type = Alert.Type.Persistent,
            severity = Alert.Severity.Warning
    )

}
