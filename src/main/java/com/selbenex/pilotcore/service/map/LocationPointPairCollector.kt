/*
 * Adapts a collector of point pairs so it accepts location pairs, converting each element with
 * toPoint; a null location stays null.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Point
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

class LocationPointPairCollector(
    private val collector: FlowCollector<Pair<Point?, Point?>>
): FlowCollector<Pair<Location?, Location?>> {

    override suspend fun emit(value: Pair<Location?, Location?>) {
        collector.emit(
            Pair(
                value.first?.toPoint(),
                value.second?.toPoint()
            )
        )
    }

}
