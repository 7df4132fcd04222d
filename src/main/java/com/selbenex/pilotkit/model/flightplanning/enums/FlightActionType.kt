/*
 * Lists the kinds of flight plan action, each holding a string that toString returns. Unlike the
 * other option types, lookup here uses Kotlin reflection over the subclass names and does not
 * compare the stored strings.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

sealed class FlightActionType(val type: String) {
    object Home : FlightActionType("HOME")
    object Waypoint : FlightActionType("WAYPOINT")
    object Survey : FlightActionType("SURVEY")
    object Orbit : FlightActionType("ORBIT")
    object SectorSearch : FlightActionType("SectorSearch")
    object Search : FlightActionType("SEARCH")
    object LineSearch : FlightActionType("LineSearch")
    object ParallelSearch : FlightActionType("ParallelSearch")

    companion object {
        // Matches the subclass name case-insensitively
        fun from(type: String) = FlightActionType::class.sealedSubclasses
            .firstOrNull { it.simpleName?.lowercase() == type.lowercase() }?.objectInstance
    }

    override fun toString(): String = type
}
