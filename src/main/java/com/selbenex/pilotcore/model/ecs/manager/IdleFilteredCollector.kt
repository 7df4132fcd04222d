/*
 * Gating collector that IdleFilteredFlow places between an upstream of center requests and the
 * real collector, keyed on the manager's isIdle flag.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import kotlinx.coroutines.flow.FlowCollector

internal class IdleFilteredCollector(
        private val collector: FlowCollector<Pair<CenterAtHandler?, Point2d>>,
        private val manager: BaseEcsSensorManager
) : FlowCollector<Pair<CenterAtHandler?, Point2d>> {

    // Center requests arriving while the manager is not idle are dropped.
    override suspend fun emit(value: Pair<CenterAtHandler?, Point2d>) {
        // The flag is read again for every value, so a change in idle state applies to the next
        // request without collecting again.
        if (manager.isIdle.get()) {
            collector.emit(value)
        }
    }
}
