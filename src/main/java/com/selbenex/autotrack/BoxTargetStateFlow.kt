/*
 * Exposes a flow of box-and-time pairs as a flow of target states, with one box collector created
 * for each collect call.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BoxTargetStateFlow(
    private val upstream: Flow<Pair<AutoTracking.Box, Duration>?>
) : Flow<OpenCvAutoTracking.TargetState?>{
    override suspend fun collect(collector: FlowCollector<OpenCvAutoTracking.TargetState?>) {
        upstream.collect(BoxTargetStateCollector(collector))
    }
}
