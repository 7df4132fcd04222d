/*
 * Pairs one flight action context with display flags; only expansion and editability can change
 * after creation, and both count toward data-class equality.
 */
package com.selbenex.pilotshell.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext

data class ViewFlightAction(
    val actionContext: FlightActionContext,
    var isExpanded: Boolean = false,
    var isEditable: Boolean = true,
    val isCurrent: Boolean = false,
    val isPassed: Boolean = false,
    val showWarning: Boolean = false
)
