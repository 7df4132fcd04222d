/*
 * Converts FlightActionRotation values to and from bare JSON strings for Moshi, writing toString()
 * and parsing with from(), so both directions must agree on the text.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class FlightActionRotationAdapter {
    @ToJson
    fun toJson(type: FlightActionRotation): String {
        return type.toString()
    }

    @FromJson
    fun fromJson(source: String): FlightActionRotation {
        return FlightActionRotation.from(source)
    }
}
