package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker

internal suspend inline fun ArMapLibreSimulation.onMarkerChange(remove: AddOrRemove<ArMarker>) {
    when (remove) {
        is Add<ArMarker> -> {
            val it = remove.value
            addMarker(it)
        }
        is Remove<*> -> {
            // A Remove matches whatever its type parameter is; only its id is used.
            val it = remove.id
            removeMarker(it)
        }
    }
}
