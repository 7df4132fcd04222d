/*
 * Wraps a source flow of location pairs so that collecting it sends every pair through
 * NearbyLocationCollector; each collect call collects the source again.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.flightplanning.Location

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NearbyLocationFlow(
    private val source: Flow<Pair<Location, Location>>
) : Flow<Pair<Location, Location>>
{

    override suspend fun collect(collector: FlowCollector<Pair<Location, Location>>) {
        source.collect(NearbyLocationCollector(collector))
    }

}
