/*
 * Applies one marker change to the simulation: additions pass the whole marker, while removals
 * pass only its id.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker

internal suspend inline fun ArMapLibreSimulation.onMarkerChange(change: AddOrRemove<ArMarker>) {
    when (change) {
        is Add<ArMarker> -> {
            addMarker(change.value)
        }
        is Remove<*> -> {
            removeMarker(change.id)
        }
    }
}
