/*
 * Converts FlightActionEndAction values to and from bare JSON strings for Moshi, writing
 * toString() and parsing with from(), so round-tripping depends on from() accepting that text.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class FlightActionEndActionAdapter {

    @ToJson
    fun toJson(action: FlightActionEndAction): String {
        return action.toString()
    }

    @FromJson
    fun fromJson(source: String): FlightActionEndAction {
        return FlightActionEndAction.from(source)
    }
}
