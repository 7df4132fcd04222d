/*
 * Describes one editable flight plan action: its type, identity, optional name, altitude, speed,
 * stop point and end action, plus copying and validation.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType

interface FlightPlanAction {

    var isDirty: Boolean

    val type: FlightActionType

    val rev: String?

    val id: String

    var name: String?
    var altitude: Float?
    var speed: Float?

    var stopPoint: StopPoint?
    var endAction: FlightActionEndAction?
    val isFullStop: Boolean get() = true

    fun copy(): FlightPlanAction

    /**
     * The default returns null, which means no alert, so implementers override it only to report a
     * problem.
     */
    fun validate(): FlightPlanAlert? = null
}
