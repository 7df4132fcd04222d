/*
 * Flow adapter that collects a nullable marker update stream through
 * FilterMarkerUpdatesMapNotNullCollector wrapped around the downstream collector.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterMarkerUpdatesMapNotNullFlow(
    private val upstream: Flow<AddOrRemove<ArMarker>?>
) : Flow<AddOrRemove<ArMarker>> {
    override suspend fun collect(collector: FlowCollector<AddOrRemove<ArMarker>>) {
        upstream.collect(FilterMarkerUpdatesMapNotNullCollector(collector))
    }
}
