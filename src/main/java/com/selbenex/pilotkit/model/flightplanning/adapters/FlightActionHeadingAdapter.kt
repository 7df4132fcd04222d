/*
 * Converts FlightActionHeading values to and from bare JSON strings for Moshi, writing toString()
 * and parsing with from(), so both directions must agree on the text.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class FlightActionHeadingAdapter {

    @ToJson
    fun toJson(heading: FlightActionHeading): String {
        return heading.toString()
    }

    @FromJson
    fun fromJson(source: String): FlightActionHeading {
        return FlightActionHeading.from(source)
    }
}
