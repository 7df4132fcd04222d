package com.selbenex.autotrack

import com.selbenex.pilotkit.model.math.Point2d
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.FlowCollector

/**
 * Averages the collected target states into a single state; emits null when there are
 * no states or the video field of view is unknown.
 */
internal class AveragedTargetStateCollector(
    private val collector: FlowCollector<OpenCvAutoTracking.TargetState?>,
    private val tracking: OpenCvAutoTracking
) : FlowCollector<List<OpenCvAutoTracking.TargetState>?> {
    override suspend fun emit(value: List<OpenCvAutoTracking.TargetState>?) {
        // The field of view is read again on every emission; only its presence gates output, and
        // its value is otherwise unused.
        val fov = tracking.aircraft.value.videoFov
        val result = if (value != null && value.isNotEmpty() && fov != null) {
            // Plain mean of points: (0,0) and (4,2) give (2,1).
            val x = value.sumOf { it.point.x } / value.size
            val y = value.sumOf { it.point.y } / value.size
            // Prediction and target come from the last state, not the mean. Time is the mean in
            // whole nanoseconds, truncated, so 1 ns and 2 ns give 1 ns.
            OpenCvAutoTracking.TargetState(
                point = Point2d(x, y),
                last = value.lastOrNull()?.point,
                target = value.last().target,
                time = (value.sumOf { it.time.inWholeNanoseconds } / value.size).toDuration(DurationUnit.NANOSECONDS)
            )
        } else null
        collector.emit(result)
    }
}
