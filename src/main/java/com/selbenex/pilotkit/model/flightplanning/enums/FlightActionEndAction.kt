/*
 * Closed set of actions to take when a flight action ends. A string matches an option only if it
 * equals that option's action string exactly, and toString returns that string.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

import com.selbenex.pilotkit.model.FromString

sealed class FlightActionEndAction(val action: String) {
    object NextPlanItem : FlightActionEndAction("NEXT_PLAN_ITEM")
    object Hover : FlightActionEndAction("HOVER")

    companion object : FromString<FlightActionEndAction>(
        lazy { listOf(NextPlanItem, Hover) }
    ) {
        override fun compare(value: String, option: FlightActionEndAction): Boolean =
            option.action == value
    }

    override fun toString(): String = action
}
