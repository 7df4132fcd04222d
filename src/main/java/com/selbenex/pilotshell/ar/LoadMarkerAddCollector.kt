/*
 * Collector that casts each value to ArMarker and forwards it wrapped in Add; a value that is not
 * a marker fails the cast.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotshell.ar.model.ArMarker
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMarkerAddCollector<T>(
    private val downstream: FlowCollector<Add<ArMarker>>
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) = downstream.emit(Add(value as ArMarker))
}
