/*
 * Adapts a flow of speed-with-target values into a flow of Optional OpenCvTarget values, creating
 * a new converting collector for each collect call.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.common.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OpenCvTargetFlow(
    private val upstream: Flow<OpenCvAutoTracking.SpeedWithTarget?>,
    private val tracking: OpenCvAutoTracking
) : Flow<Optional<OpenCvAutoTracking.OpenCvTarget>> {
    override suspend fun collect(
        collector: FlowCollector<Optional<OpenCvAutoTracking.OpenCvTarget>>
    ) {
        upstream.collect(OpenCvTargetCollector(collector, tracking))
    }
}
