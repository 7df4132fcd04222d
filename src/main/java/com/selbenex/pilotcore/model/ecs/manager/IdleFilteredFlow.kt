/*
 * Flow that, when collected, collects its upstream through an IdleFilteredCollector, so the
 * caller's collector sees only requests arriving while the manager is idle.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IdleFilteredFlow(
        private val upstream: Flow<Pair<CenterAtHandler?, Point2d>>,
        private val manager: BaseEcsSensorManager
) : Flow<Pair<CenterAtHandler?, Point2d>> {
    override suspend fun collect(collector: FlowCollector<Pair<CenterAtHandler?, Point2d>>) {
        // Each collect call wraps its own collector, but every wrapper reads the same manager
        // flag.
        upstream.collect(IdleFilteredCollector(collector, manager))
    }
}
