/*
 * Filters location pairs, passing a pair downstream only when its two locations are not nearTo
 * each other within 4e-06, so near-identical pairs are dropped.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightplanning.Location

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

class NearbyLocationCollector(
    private val collector: FlowCollector<Pair<Location, Location>>
) : FlowCollector<Pair<Location, Location>>
{

    override suspend fun emit(value: Pair<Location, Location>) {
        if (!value.first.nearTo(value.second, 4e-06)) {
            collector.emit(value)
        }
    }

}
