/*
 * Emits marker add and remove updates for the logged-in pilot into the given collector. It turns
 * the Rx features stream into a flow and runs it through splitIntoChangeEvents,
 * loadMarkerForAddedFeatures and filterMarkerUpdatesToAlreadyRemovedMarkers.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotshell.ar.model.ArMarker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.rx3.asFlow

internal suspend fun ArService.emitMarkerUpdates(
    collector: FlowCollector<AddOrRemove<ArMarker>>,
    recipe: Pair<PilotStatus.LoggedIn, Msl?>
) {
    val (status, activeMsl) = recipe

    // With no active altitude, emitAll gets an empty flow and the collector receives no updates.
    val flow = if (activeMsl == null) {
        emptyFlow<Nothing>()
    } else {
        features
            .asFlow()
            .splitIntoChangeEvents()
            .loadMarkerForAddedFeatures(activeMsl, status)
            .filterMarkerUpdatesToAlreadyRemovedMarkers()
    }

    collector.emitAll(flow)
}
