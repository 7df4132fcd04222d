/*
 * A flow of point pairs whose collection routes every upstream pair through PointPairMapCollector
 * before it reaches the given collector.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Point
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PointPairFlow(
    private val upstream: Flow<Pair<Point, Point>>,
) : Flow<Pair<Point, Point>> {
    override suspend fun collect(collector: FlowCollector<Pair<Point, Point>>) {
        upstream.collect(PointPairMapCollector(collector))
    }
}
