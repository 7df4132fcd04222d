/*
 * Builds the selectable flight type list for a hub mission and marks the selected entries.
 */
package com.selbenex.pilotshell.model.mission

import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.mission.FlightType

data class ViewFlightType(val flightType: FlightType, var isSelected: Boolean) {
    companion object {
        fun from(mission: OpsHubMission?, selected: String?): List<ViewFlightType> {
            // Allowed flight type names double as their ids
            val allowed = mission?.clientAllowedFlightTypes?.map { FlightType(it, it) } ?: emptyList()
            // Null mission or clientFlightType gives an empty list; an empty clientFlightType
            // gives a selected unspecified entry, then allowed [A, B] unselected; otherwise
            // entries whose id equals selected are marked.
            return when (mission?.clientFlightType?.length) {
                null -> emptyList()
                0 -> buildList {
                    add(ViewFlightType(FlightType.unspecified, true))
                    addAll(allowed.map { ViewFlightType(it, false) })
                }
                else -> allowed.map { ViewFlightType(it, it.id == selected) }
            }
        }
    }
}
