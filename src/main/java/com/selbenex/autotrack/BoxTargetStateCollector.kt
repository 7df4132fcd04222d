/*
 * Turns each detected box and its timestamp into a target state centred on the box, and passes
 * null through as null.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import kotlin.time.Duration
import kotlinx.coroutines.flow.FlowCollector

internal class BoxTargetStateCollector(
    private val collector: FlowCollector<OpenCvAutoTracking.TargetState?>
) : FlowCollector<Pair<AutoTracking.Box, Duration>?> {
    override suspend fun emit(value: Pair<AutoTracking.Box, Duration>?) {
        // Example: x=10, width=20, y=4, height=6 gives point (20.0, 7.0), with last left null.
        collector.emit(value?.let { (box, time) ->
            // The target point is the center of the detected box
            OpenCvAutoTracking.TargetState(
                point = Point2d((box.x + box.width / 2f).toDouble(), (box.y + box.height / 2f).toDouble()),
                last = null,
                target = box,
                time = time
            )
        })
    }
}
