/*
 * Turns waypoint operator callbacks into relay updates: a finished upload starts the mission,
 * execution start and finish set the shared mission state, and progress publishes the action
 * mapping for the current target waypoint. The goToNext flag controls both the automatic start and
 * what a clean finish does. The owner therefore sets it and config before events arrive.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.Relay
import dji.common.error.DJIError
import dji.common.mission.waypoint.WaypointMissionDownloadEvent
import dji.common.mission.waypoint.WaypointMissionExecutionEvent
import dji.common.mission.waypoint.WaypointMissionState
import dji.common.mission.waypoint.WaypointMissionUploadEvent
import dji.sdk.mission.waypoint.WaypointMissionOperator
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener

internal class DpsWaypointMissionListener(
    private val onError: Relay<DJIError>,
    private val stateUpdated: BehaviorRelay<MissionState>,
    private val onActionUpdated: BehaviorRelay<Optional<FlightPlanActionMapping>>,
    private val onNext: (() -> Unit),
    private val operator: WaypointMissionOperator
) : DpsComponent, WaypointMissionOperatorListener {

    /**
     * Gives the action mappings that are looked up by waypoint index; while it is null, every
     * change of target publishes an empty Optional.
     */
    var config: ExecutionConfiguration<*>? = null
    /**
     * When true, a finished upload starts the mission and a clean finish calls onNext; when false,
     * the upload is not started and a clean finish reports Stopped.
     */
    var goToNext = true

    // Target waypoint index whose action was last reported
    private var lastIndex = -1

    override fun onExecutionFinish(error: DJIError?) {
        log.d("wpOperator onExecutionFinish")
        if (error != null) {
            stateUpdated.accept(MissionState.Error)
            onError.accept(error)
        } else {
            if (goToNext) {
                log.d("wpOperator done -- going to next")
                onNext()
            } else {
                stateUpdated.accept(MissionState.Stopped)
            }
        }
    }

    override fun onExecutionStart() {
        log.d("wpOperator onExecutionStart")
        // Reset so that the first progress event of this run is reported, even if its target
        // equals the last target of an earlier run.
        lastIndex = -1
        // BehaviorRelay emits repeated values, so the check avoids sending Executing twice.
        if (stateUpdated.value != MissionState.Executing) {
            stateUpdated.accept(MissionState.Executing)
        }
    }

    override fun onUploadUpdate(event: WaypointMissionUploadEvent) {
        if (event.currentState != event.previousState) {
            log.d("wpOperator onUploadUpdate: ${event.currentState}")
        }

        val uploadError = event.error
        if (uploadError != null) {
            stateUpdated.accept(MissionState.Error)
            onError.accept(uploadError)
            return
        }

        if (event.currentState == WaypointMissionState.READY_TO_EXECUTE) {
            if (goToNext) {
                log.d("Uploading is complete, beginning to execute")
                operator.startMission { error ->
                    if (error != null) {
                        onError.accept(error)
                    }
                }
            } else {
                log.d("Execution appears to have been stopped, not starting the mission")
            }
        }

        // Runs on every upload event without an error, including READY_TO_EXECUTE, so the state stays Uploading
        // until onExecutionStart sets Executing.
        if (goToNext) {
            stateUpdated.accept(MissionState.Uploading)
        }
    }

    override fun onDownloadUpdate(event: WaypointMissionDownloadEvent) {
        log.d("Download currently is unsupported")
    }

    override fun onExecutionUpdate(event: WaypointMissionExecutionEvent) {
        if (event.currentState != event.previousState) {
            log.d("wpOperator onExecutionUpdate: ${event.currentState}")
        }

        val wpProgress = event.progress ?: return

        // Progress events repeat while the drone flies toward one waypoint; only a change of
        // target publishes, so targets 0, 0, 1 publish twice.
        if (lastIndex == wpProgress.targetWaypointIndex) {
            return
        }
        lastIndex = wpProgress.targetWaypointIndex

        val actionProgress = config?.actions?.firstOrNull { it.missionIndex == wpProgress.targetWaypointIndex }

        if (actionProgress != null) {
            if (actionProgress is DpsSurveyMapping) {
                actionProgress.action.subStep = actionProgress.subStep
            }

            onActionUpdated.accept(Optional(actionProgress))
        } else {
            onActionUpdated.accept(Optional())
        }
    }

}
