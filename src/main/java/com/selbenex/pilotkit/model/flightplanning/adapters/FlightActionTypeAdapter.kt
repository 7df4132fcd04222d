/*
 * Converts FlightActionType values to and from bare JSON strings for Moshi; reading is declared
 * nullable, so Moshi callers may receive null from from() results.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class FlightActionTypeAdapter {

    @ToJson
    fun toJson(type: FlightActionType): String {
        return type.toString()
    }

    @FromJson
    fun fromJson(source: String): FlightActionType? {
        return FlightActionType.from(source)
    }
}
