/*
 * Fold step for a marker update stream. The state holds the ids already removed and the update to
 * pass on, or null when that update is dropped.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker

internal fun filterAlreadyRemovedMarkers(
    state: Pair<Set<String>, AddOrRemove<ArMarker>?>,
    nextRaw: AddOrRemove<ArMarker>
): Pair<Set<String>, AddOrRemove<ArMarker>?> {
    val (alreadyRemovedMarkers) = state
    return when (nextRaw) {
        is Add -> {
            // An Add whose id was removed earlier, such as loadMarker's second emit, is dropped,
            // and the id stays in the set.
            if (nextRaw.value.id in alreadyRemovedMarkers) {
                // Already removed.
                Pair(alreadyRemovedMarkers, null)
            } else {
                Pair(alreadyRemovedMarkers, nextRaw)
            }
        }
        is Remove -> Pair(alreadyRemovedMarkers + nextRaw.id, nextRaw)
    }
}
