/*
 * Turns a flow of target-state lists into a flow of single states by passing each list through an
 * averaging collector.
 */
package com.selbenex.autotrack

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AveragedTargetStateFlow(
    private val upstream: Flow<List<OpenCvAutoTracking.TargetState>?>,
    private val tracking: OpenCvAutoTracking
) : Flow<OpenCvAutoTracking.TargetState?> {
    override suspend fun collect(
        collector: FlowCollector<OpenCvAutoTracking.TargetState?>
    ) {
        // Each collect call builds its own averaging collector around the given downstream.
        upstream.collect(AveragedTargetStateCollector(collector, tracking))
    }
}
