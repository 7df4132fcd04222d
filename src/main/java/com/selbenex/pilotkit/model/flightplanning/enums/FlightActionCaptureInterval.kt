/*
 * Closed set of capture interval modes, each holding its serialized string. The companion passes
 * the options to FromString and matches a string by exact, case-sensitive equality; toString
 * returns the same string.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

import com.selbenex.pilotkit.model.FromString

sealed class FlightActionCaptureInterval(val interval: String) {
    object TimeBased : FlightActionCaptureInterval("TIME_BASED")
    object DistanceBased : FlightActionCaptureInterval("DISTANCE_BASED")

    companion object : FromString<FlightActionCaptureInterval>(
        lazy { listOf(TimeBased, DistanceBased) }
    ) {
        override fun compare(value: String, option: FlightActionCaptureInterval): Boolean =
            option.interval == value
    }

    override fun toString(): String = interval
}
