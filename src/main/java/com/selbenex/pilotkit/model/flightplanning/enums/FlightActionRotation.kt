/*
 * Closed set of rotation directions. A string picks an option only when it equals that option's
 * rotation string exactly, and toString returns that string.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

import com.selbenex.pilotkit.model.FromString

sealed class FlightActionRotation(val rotation: String) {
    object Clockwise : FlightActionRotation("CLOCKWISE")
    object CounterClockwise : FlightActionRotation("COUNTER_CLOCKWISE")

    companion object : FromString<FlightActionRotation>(
        lazy { listOf(Clockwise, CounterClockwise) }
    ) {
        override fun compare(value: String, option: FlightActionRotation): Boolean =
            option.rotation == value
    }

    override fun toString(): String = rotation
}
