/*
 * Gates the supported flight actions on five Boolean flags, passing them through unchanged in
 * exactly one combination and returning SupportedFlightActions.none otherwise.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions

import io.reactivex.rxjava3.functions.Function6

internal object SupportedCombiner : Function6<Boolean, Boolean, Boolean, Boolean, Boolean, SupportedFlightActions, SupportedFlightActions> {
    override fun apply(
        goNow: Boolean,
        drone: Boolean,
        executing: Boolean,
        site: Boolean,
        map: Boolean,
        supportedActions: SupportedFlightActions
    ) = when {
        // This requires drone and map to be true and executing, goNow and site to be false; for
        // example, drone=true and map=true with site=true still yields none.
        drone && !executing && !goNow && map && !site -> supportedActions
        else -> SupportedFlightActions.none
    }
}
