/*
 * Interactive map element tied to a flight action context, with a plan execution state, an index
 * and its touch mode.
 */
package com.selbenex.pilotkit.model.map.element

import com.sytenix.mapping.view.LongPressEvent
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.map.MapTouchMode

interface FlightActionElement : InteractiveElement, StopMarkerElement {

    val action: FlightActionContext?
    var flightPlanState: FlightPlanExecutionState?
    var index: Int
    val touchMode: MapTouchMode
    val onLongPressListener: ((LongPressEvent) -> Unit)?
        get() = null

    /**
     * Falls back to an empty string when no action is attached, so all such elements share one
     * identifier.
     */
    override val identifier: String
        get() = action?.id ?: ""

    fun intersects(location: Location): Boolean {
        return false
    }

    /**
     * Compares with equals against the held action, so a null action never matches.
     */
    fun isElementFor(action: FlightActionContext): Boolean {
        return this.action == action
    }

    fun updateAction()
}
