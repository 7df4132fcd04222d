/*
 * Mutable editing view of a flight plan. It adds a selected action context, drone, sensor and
 * format configuration, home and launch locations, and naming. It also has factory methods that
 * build plan items at a location, and append, remove and reorder operations on the action list.
 * Each create method returns a plain plan item, and the matching append overload wraps that item
 * in its typed edit context. commit and cancel each report an outcome as a Boolean, and
 * undoManager is exposed with the edits.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.utility.UndoManager
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode

import io.reactivex.rxjava3.core.Observable

interface FlightPlanEditContext : FlightPlanContext {

    val undoManager: UndoManager

    val context: Observable<Optional<FlightActionEditContext>>
    /**
     * Overrides the parent's out-projected list with the concrete edit type, so callers get
     * FlightActionEditContext elements without casting.
     */
    override val actions: Observable<Optional<List<FlightActionEditContext>>>

    fun setConfiguration(drone: StockDrone, sensor: StockSensor, format: StockSensorFormat)

    val isEmpty: Boolean

    val currentName: String?

    fun setLaunchLocation(launchLocation: Location)

    fun setAction(action: FlightActionEditContext?)

    /**
     * Defaults autoCommit to false unless the caller passes true.
     */
    fun setHomeLocation(homeLocation: Location, autoCommit: Boolean = false)

    fun hasHomeLocation(): Boolean

    fun isNearHomeLocation(location: Location): Boolean

    fun createWaypoint(location: Location): FlightPlanWaypoint

    /**
     * With no radius given, an orbit gets LineSearchActionContext.DEFAULT_DISTANCE, which is 100,
     * so changing that line search constant also changes the default orbit radius.
     */
    fun createOrbit(location: Location, radius: Float = LineSearchActionContext.DEFAULT_DISTANCE): FlightPlanOrbit

    fun createLineSearch(location: Location): FlightPlanLineSearch

    fun createSurvey(location: Location, size: Float = 50f): FlightPlanSurvey

    /**
     * With no mode given, the mode is ParallelSearchMode.Single, which getDistanceBtwLegs maps to
     * 50 between legs rather than 25.
     */
    fun createParallelSearch(location: Location, mode: ParallelSearchMode = ParallelSearchMode.Single): FlightPlanParallelSearch

    fun createSectorSearch(location: Location): FlightPlanSectorSearch

    fun setName(name: String)

    fun edit(action: FlightActionEditContext): Boolean

    fun append(waypoint: FlightPlanWaypoint): WaypointActionEditContext

    fun append(orbit: FlightPlanOrbit): OrbitActionEditContext

    fun append(lineSearch: FlightPlanLineSearch): LineSearchActionEditContext

    fun append(parallelSearch: FlightPlanParallelSearch): ParallelSearchActionEditContext

    fun append(sectorSearch: FlightPlanSectorSearch): SectorSearchActionEditContext

    fun append(survey: FlightPlanSurvey): SurveyActionEditContext

    fun remove(id: String): Boolean

    fun remove(action: FlightActionEditContext): Boolean

    fun reorder(action: FlightActionEditContext, toIndex: Int)

    fun commit(): Boolean

    fun cancel(): Boolean

    fun destroy()
}
