/*
 * Closed set of heading modes for a flight action, each holding its serialized string. The
 * companion lists all four options for FromString, and a string selects an option only when it
 * equals that option's heading exactly.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

import com.selbenex.pilotkit.model.FromString

sealed class FlightActionHeading(val heading: String) {
    object Manual : FlightActionHeading("MANUAL")
    object Center : FlightActionHeading("CENTER")
    object Outward : FlightActionHeading("OUTWARD")
    object AlongPath : FlightActionHeading("ALONG_PATH")

    companion object : FromString<FlightActionHeading>(
        lazy { listOf(Manual, Center, Outward, AlongPath) }
    ) {
        override fun compare(value: String, option: FlightActionHeading): Boolean =
            option.heading == value
    }

    override fun toString(): String = heading
}
