package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every non-null update on to [downstream] and drops the null ones.
 */
internal class FilterMarkerUpdatesMapNotNullCollector(
    private val downstream: FlowCollector<AddOrRemove<ArMarker>>
) : FlowCollector<AddOrRemove<ArMarker>?> {
    override suspend fun emit(value: AddOrRemove<ArMarker>?) {
        if (value != null) downstream.emit(value)
    }
}
