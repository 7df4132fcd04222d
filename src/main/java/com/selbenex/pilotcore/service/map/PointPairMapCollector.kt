package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Point
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each pair on to the downstream collector, in order, one for one.
 */
internal class PointPairMapCollector(
    private val downstream: FlowCollector<Pair<Point, Point>>,
) : FlowCollector<Pair<Point, Point>> {
    override suspend fun emit(value: Pair<Point, Point>) {
        downstream.emit(value)
    }
}
