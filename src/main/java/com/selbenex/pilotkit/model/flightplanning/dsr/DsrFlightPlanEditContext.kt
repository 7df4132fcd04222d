/*
 * Describes an editor that builds a flight plan from hub GoToWaypoint commands. It turns commands
 * into targets and waypoints, appends waypoints and returns an edit context for each one, and
 * holds a home location, a target and the selected action. It can export the result as a
 * FlightPlan or commit it, and commit returns a Boolean. Its state is exposed as RxJava
 * Observables that observers can follow.
 */
package com.selbenex.pilotkit.model.flightplanning.dsr

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrTarget
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.dsr.contexts.DsrWaypointActionEditContext
import com.selbenex.pilotkit.model.hub.dsr.command.GoToWaypoint
import io.reactivex.rxjava3.core.Observable

interface DsrFlightPlanEditContext {
    fun createDsrTarget(command: GoToWaypoint): FlightPlanDsrTarget
    fun createDsrWaypoint(command: GoToWaypoint, buildingHeight: Float, isLast: Boolean): FlightPlanDsrWaypoint
    fun append(waypoint: FlightPlanDsrWaypoint): DsrWaypointActionEditContext
    fun isNearHomeLocation(location: Location): Boolean
    fun setHomeLocation(location: Location)
    fun setTarget(dsrTarget: FlightPlanDsrTarget?)
    fun setAction(action: FlightActionEditContext?)
    fun hasHomeLocation(): Boolean
    fun export(): FlightPlan
    fun commit(): Boolean
    fun clear()
    @Suppress("unused")
    fun destroy()

    /**
     * Each stream wraps its value in Optional because RxJava 3 does not allow null items, so an
     * empty Optional stands for no value.
     */
    val actions: Observable<Optional<List<FlightActionEditContext>>>
    val includeHomeLocation: Observable<Boolean>
    val context: Observable<Optional<FlightActionEditContext>>
    val homeLocation: Observable<Optional<Location>>
    val drone: Observable<Optional<FlightPlanDrone>>
    val target: Observable<Optional<FlightPlanDsrTarget>>
}
