/*
 * Turns a flight plan execution context into an ordered list of DJI missions. Consecutive waypoint
 * actions are grouped into waypoint missions, while orbit, SAR and survey actions each get a
 * mission of their own. build wraps the suspending buildIt in an Rx Single, and buildIt resets the
 * mission manager before walking the action contexts, starting at the current action. Each mission
 * comes from Koin, trying the current scope first and then the root scope, with parameters from
 * defaultArgs. A home return is appended unless building stops early, and when drone metadata
 * requires it, every mission's KMZ is built and uploaded in order.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseHomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import io.reactivex.rxjava3.core.Single
import java.security.InvalidParameterException
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.withContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * constraint, drone and flightController are passed into every mission that Koin creates. drone is
 * also used for the metadata lookup, and constraint supplies the speed of the leg that follows a
 * SAR search.
 */
class BaseDji5MissionBuilder(
    private val constraint: DroneConstraint,
    private val drone: FlightPlanDrone?,
    private val flightController: Dji5FlightController,
    private val missionManager: Dji5MissionManager
) : Dji5Component, Dji5MissionBuilder {

    /**
     * rxSingle runs buildIt in a coroutine each time the Single is subscribed to. An
     * InvalidParameterException thrown while building reaches the subscriber as an error.
     */
    override fun build(context: Dji5FlightPlanExecutionContext): Single<out List<Dji5Mission>> =
        rxSingle { buildIt(context) }

    private suspend fun buildIt(context: Dji5FlightPlanExecutionContext): List<Dji5Mission> {
        val missions = mutableListOf<Dji5Mission>()
        // Once the current action has been seen, this stays true, so every later action is
        // processed rather than skipped.
        var foundCurrentAction = false
        // Set only when the loop breaks on a hover end action or an orbit. In that case no home
        // return is added.
        var endedMission = false

        // A null current action means no action is skipped and building starts at the first
        // context.
        val currentAction = context.currentActionValue
        // Missions are resolved from the current scope first, then from the root scope
        var currentMission: Dji5WaypointMission =
            scopeHolder.scope.get()?.get<Dji5WaypointMission>(null) { defaultArgs() }
                ?: getKoin().rootScope.get<Dji5WaypointMission>(null) { defaultArgs() }
        // The first waypoint mission is always listed first. It can still be removed below if it
        // holds fewer than two commands when a non-waypoint action is accepted.
        missions += currentMission

        // Build the home return action
        val homeAction = BaseHomeActionExecutionContext(
            context.homeLocationValue ?: flightController.currentHomeLocation
        )

        // Make sure to reset the mission manager
        missionManager.initialize()

        // Build the Missions
        for (actionContext in context.actionContexts) {
            // Ignore this if we aren't at the current action yet
            if (currentAction != null && currentAction != actionContext && !foundCurrentAction) {
                continue
            } else {
                foundCurrentAction = true
            }

            // If the current mission rejects the action, only a waypoint action gets a retry in a
            // fresh waypoint mission. Any other type fails the whole build.
            if (!currentMission.append(actionContext)) {
                if (actionContext is WaypointActionExecutionContext) {
                    // Create a new Waypoint Mission
                    currentMission =
                        scopeHolder.scope.get()?.get<Dji5WaypointMission>(null) { defaultArgs() }
                            ?: getKoin().rootScope.get<Dji5WaypointMission>(null) { defaultArgs() }
                    // The fresh mission is empty, so a rejection here means this action cannot be
                    // expressed as a waypoint mission at all.
                    if (!currentMission.append(actionContext)) {
                        log.e("The action $actionContext could not be converted into a mission")
                        throw InvalidParameterException("Could not create mission entry for $actionContext, please remove it from the list")
                    }
                    missions += currentMission
                } else {
                    log.e("Action $actionContext is not currently supported!")
                    throw InvalidParameterException("Could not create mission entry for $actionContext, please remove it from the list")
                }
            } else {
                // The same mission object may already be in the list, either as the first mission
                // or after an earlier append. This check prevents adding it twice.
                if (!missions.contains(currentMission)) {
                    missions += currentMission
                }
                // A waypoint mission with fewer than two commands is not kept when a non-waypoint
                // action follows it.
                if (actionContext !is WaypointActionExecutionContext && currentMission.commands.size < 2) {
                    // Remove the Waypoint Mission
                    missions.remove(currentMission)
                }
                // Actions that match no branch, such as waypoint actions, remain in currentMission
                // only.
                when (actionContext) {
                    is OrbitActionExecutionContext -> {
                        // The lambda is evaluated when Koin resolves the orbit mission. If the
                        // current waypoint mission has a last command, it is passed as a fourth
                        // parameter; otherwise the mission gets the three default parameters.
                        val orbitArgs: () -> DefinitionParameters =
                            { defaultArgs(currentMission.commands.lastOrNull()) }
                        val orbitMission =
                            scopeHolder.scope.get()?.get<Dji5OrbitMission>(null, orbitArgs)
                                ?: getKoin().rootScope.get<Dji5OrbitMission>(null, orbitArgs)
                        if (!orbitMission.append(actionContext)) {
                            throw InvalidParameterException("Could not create the orbit Mission.")
                        }

                        // currentMission is not replaced after an orbit, because the check at the
                        // bottom of the loop always breaks after an orbit action.
                        missions += orbitMission
                    }
                    is SarActionExecutionContext -> {
                        val sectorSearchMission =
                            scopeHolder.scope.get()?.get<Dji5SarMission>(null) { defaultArgs() }
                                ?: getKoin().rootScope.get<Dji5SarMission>(null) { defaultArgs() }
                        if (!sectorSearchMission.append(actionContext)) {
                            throw InvalidParameterException("Could not create the sector search mission.")
                        }

                        missions += sectorSearchMission

                        // Create a new Waypoint Mission
                        currentMission =
                            scopeHolder.scope.get()?.get<Dji5WaypointMission>(null) { defaultArgs() }
                                ?: getKoin().rootScope.get<Dji5WaypointMission>(null) { defaultArgs() }
                        // The new waypoint mission starts from the SAR mission's final navigate
                        // command, copied at constraint.maximumVelocity, and also records the
                        // action. If there is no such command, the new mission stays empty and
                        // unlisted until a later append or the home return adds it.
                        sectorSearchMission.lastNavigateCommand?.let { lastCommand ->
                            currentMission.append(
                                currentMission.index!!,
                                lastCommand.copy(
                                    speed = constraint.maximumVelocity
                                ),
                                actionContext,
                                FlightActionExecutionState.Running
                            )
                            (currentMission).actions.add(actionContext)
                        }
                    }
                    is SurveyActionExecutionContext -> {
                        val surveyArgs: () -> DefinitionParameters =
                            { defaultArgs(currentMission.commands.lastOrNull()) }
                        val surveyMission =
                            scopeHolder.scope.get()?.get<Dji5SurveyMission>(null, surveyArgs)
                                ?: getKoin().rootScope.get<Dji5SurveyMission>(null, surveyArgs)
                        if (!surveyMission.append(actionContext)) {
                            throw InvalidParameterException("Could not create survey mission.")
                        }

                        missions += surveyMission

                        // Create new waypoint mission
                        currentMission =
                            scopeHolder.scope.get()?.get<Dji5WaypointMission>(null) { defaultArgs() }
                                ?: getKoin().rootScope.get<Dji5WaypointMission>(null) { defaultArgs() }

                        // Same hand-off as after SAR, but the survey's last navigate command is
                        // copied with its speed unchanged.
                        surveyMission.lastNavigateCommand?.let { lastNavigateCommand ->
                            currentMission.append(
                                currentMission.index!!,
                                lastNavigateCommand.copy(),
                                actionContext,
                                FlightActionExecutionState.Running
                            )
                            (currentMission).actions.add(actionContext)
                        }
                    }
                }
            }

            // A hover end action or any orbit ends building here. Later actions are ignored, and
            // no home return is added.
            if (actionContext.currentEndAction == FlightActionEndAction.Hover || actionContext is OrbitActionExecutionContext) {
                endedMission = true
                break
            }
        }

        // After a SAR or survey, currentMission may be the fresh, still unlisted mission. The
        // contains check then adds it together with the home return.
        if (!endedMission) {
            // Add the home return
            currentMission.append(homeAction)
            if (!missions.contains(currentMission)) {
                missions += currentMission
            }
        }

        // Check to see if we need to perform batch upload
        val metadata = (scopeHolder.scope.get()?.get<Dji5MetadataManager>()
            ?: getKoin().rootScope.get<Dji5MetadataManager>()).getMetadata(drone)

        if (metadata.requireBatchUpload) {
            // Upload all of the mission KMZs
            missions.uploadKmzs()
        }

        return missions
    }

    /**
     * The parameter order is constraint, drone, flightController, then the optional command. A
     * missing command yields three parameters instead of four.
     */
    private fun defaultArgs(waypointCommand: NavigateToWaypointCommand? = null): DefinitionParameters =
        waypointCommand?.let { parametersOf(constraint, drone, flightController, waypointCommand) }
            ?: parametersOf(constraint, drone, flightController)

    /**
     * Builds and uploads the KMZ of each mission
     */
    private suspend fun List<Dji5Mission>.uploadKmzs() {
        // Missions are handled one at a time, and each upload is awaited before the next KMZ is
        // built. If an upload fails, the exception stops the loop, so later missions are not
        // uploaded and keep their previous isKmzUploaded value.
        forEachIndexed { index, mission ->
            mission.buildKmz(mission.kmzData, index)
            // Only uploadKmz and its await run on the IO dispatcher. buildKmz runs in the caller's
            // context.
            withContext(Threads.ioDispatcher) {
                mission.uploadKmz().await()
            }
            mission.isKmzUploaded = true
        }
    }
}
