/*
 * Converts FlightActionCaptureInterval values to and from bare JSON strings for Moshi, writing
 * toString() and parsing with from(), so a value round-trips only if from() accepts its own text.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class FlightActionCaptureIntervalAdapter {

    @ToJson
    fun toJson(action: FlightActionCaptureInterval): String {
        return action.toString()
    }

    @FromJson
    fun fromJson(source: String): FlightActionCaptureInterval {
        return FlightActionCaptureInterval.from(source)
    }
}
