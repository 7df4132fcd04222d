/*
 * Executes a list of missions through play and stop Completables; observers get the current action
 * mapping wrapped in Optional, so it can be empty, and the plan execution state.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface MissionExecutor {
    val onActionUpdated: Observable<Optional<FlightPlanActionMapping>>
    val onStateUpdated: Observable<FlightPlanExecutionState>
    val shouldRecordResumePoints: Boolean
    fun play(missionItems: List<Mission>): Completable
    fun stop(): Completable
}
