/*
 * Maps a system state to its isTelemetryEnabled flag, whichever kind of state it is.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.SystemState

import io.reactivex.rxjava3.functions.Function

object TelemetryEnabledMapper : Function<SystemState, Boolean> {
    override fun apply(it: SystemState) = it.isTelemetryEnabled
}
