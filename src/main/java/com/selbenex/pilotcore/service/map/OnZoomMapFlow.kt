/*
 * Presents a nullable scale flow as a non-null one, collecting the source separately for each
 * collector.
 */
package com.selbenex.pilotcore.service.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OnZoomMapFlow(private val source: Flow<Double?>) : Flow<Double> {

    override suspend fun collect(collector: FlowCollector<Double>) {
        source.collect(OnZoomMapCollector(collector))
    }
}
