/*
 * Wraps each speed-with-target value in an OpenCvTarget bound to the given tracking instance.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.common.Optional
import kotlinx.coroutines.flow.FlowCollector

internal class OpenCvTargetCollector(
    private val collector: FlowCollector<Optional<OpenCvAutoTracking.OpenCvTarget>>,
    private val tracking: OpenCvAutoTracking
) : FlowCollector<OpenCvAutoTracking.SpeedWithTarget?> {
    override suspend fun emit(value: OpenCvAutoTracking.SpeedWithTarget?) {
        // Null is wrapped as Optional(null) rather than dropped, so downstream gets one element
        // per upstream value.
        collector.emit(Optional(value?.let { tracking.OpenCvTarget(it) }))
    }
}
