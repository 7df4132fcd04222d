/*
 * Turns a flow of geometries into a flow of their extents; each collect call starts a separate
 * collection of the source.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Envelope
import com.sytenix.geometry.Geometry

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExtentFlow(private val source: Flow<Geometry>) : Flow<Envelope> {

    override suspend fun collect(collector: FlowCollector<Envelope>) {
        source.collect(ExtentCollector(collector))
    }
}
