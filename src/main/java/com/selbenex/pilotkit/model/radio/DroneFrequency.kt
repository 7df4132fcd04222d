/*
 * Models a drone frequency as a closed double range, built from endpoints or from a center and
 * width.
 */
package com.selbenex.pilotkit.model.radio

import kotlin.ranges.ClosedFloatingPointRange

data class DroneFrequency(val range: ClosedFloatingPointRange<Double>) {
    companion object {
        fun fromStartEnd(start: Double, end: Double): DroneFrequency {
            return DroneFrequency(start .. end)
        }

        fun fromCenter(center: Double, width: Double): DroneFrequency {
            // For example, center 10 and width 4 give 8.0..12.0.
            val margin = width / 2
            return DroneFrequency((center - margin) .. (center + margin))
        }
    }
}
