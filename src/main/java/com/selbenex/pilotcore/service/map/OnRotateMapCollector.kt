/*
 * Wraps a downstream collector so that nullable rotation values arrive there as non-null doubles.
 */
package com.selbenex.pilotcore.service.map

import kotlinx.coroutines.flow.FlowCollector

internal class OnRotateMapCollector(private val downstream: FlowCollector<Double>) : FlowCollector<Double?> {

    // A missing rotation is reported as 0.0
    override suspend fun emit(value: Double?) {
        downstream.emit(value ?: 0.0)
    }
}
