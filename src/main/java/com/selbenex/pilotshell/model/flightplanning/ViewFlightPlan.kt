/*
 * Pairs saved flight plan metadata with whether that plan is selected.
 */
package com.selbenex.pilotshell.model.flightplanning

import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata

data class ViewFlightPlan(
    val value: SavedFlightPlanMetadata,
    val isSelected: Boolean
)
