/*
 * Adapts an envelope collector so it accepts geometries, forwarding only the extent of each
 * geometry it receives.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Envelope
import com.sytenix.geometry.Geometry

import kotlinx.coroutines.flow.FlowCollector

internal class ExtentCollector(private val downstream: FlowCollector<Envelope>) : FlowCollector<Geometry> {

    override suspend fun emit(value: Geometry) {
        downstream.emit(value.extent)
    }
}
