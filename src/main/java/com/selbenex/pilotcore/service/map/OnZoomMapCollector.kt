/*
 * Wraps a downstream collector so nullable scale values arrive as doubles; a real 0.0 looks the
 * same.
 */
package com.selbenex.pilotcore.service.map

import kotlinx.coroutines.flow.FlowCollector

internal class OnZoomMapCollector(private val downstream: FlowCollector<Double>) : FlowCollector<Double?> {

    // A missing scale is reported as 0.0
    override suspend fun emit(value: Double?) {
        downstream.emit(value ?: 0.0)
    }
}
