/*
 * Contract for a runnable mission: play and stop return Completables, while two streams report
 * executed action mappings and execution state updates.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Mission {
    val onActionExecuted: Observable<out FlightPlanActionMapping>
    val onStateUpdated: Observable<FlightActionExecutionState>

    fun play(): Completable
    fun stop(): Completable
    fun updateStopPoint()

    companion object {
        // Float constant that every implementer shares through the companion.
        const val MINIMUM_WAYPOINT_DISTANCE = 0.5F
    }
}
