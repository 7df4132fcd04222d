/*
 * Defines the common read side of a flight action. Each field is offered both as an Observable of
 * Optional values for subscribers and as a current snapshot for direct reads. The action's fixed
 * id and type sit alongside these.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType

import io.reactivex.rxjava3.core.Observable

interface FlightActionContext {
    val id: String
    val type: FlightActionType

    val altitude: Observable<Optional<Float>>
    val endAction: Observable<Optional<FlightActionEndAction>>
    val name: Observable<Optional<String>>
    val speed: Observable<Optional<Float>>
    val stopPoint: Observable<Optional<StopPoint>>

    // Currents
    val currentAltitude: Float?
    val currentEndAction: FlightActionEndAction?
    val currentName: String?
    val currentSpeed: Float?
    val isFullStop: Boolean
    /**
     * Defaults to false; the FlightPlanSar base overrides it so that an absent value yields true.
     */
    val isTerrainFollowEnabled: Boolean
        get() = false

    // Misc
    fun stoppedAt(point: StopPoint?)
}
