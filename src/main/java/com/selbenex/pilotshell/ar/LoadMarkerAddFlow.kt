/*
 * Wraps a marker flow so that each collected marker reaches the downstream collector as an Add,
 * through LoadMarkerAddCollector.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMarkerAddFlow(
    private val upstream: Flow<ArMarker>
) : Flow<Add<ArMarker>> {
    override suspend fun collect(collector: FlowCollector<Add<ArMarker>>) {
        upstream.collect(LoadMarkerAddCollector(collector))
    }
}
