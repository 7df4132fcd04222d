/*
 * Holds an editable, observable view of one FlightPlan. init copies the plan's fields into
 * BehaviorRelays, and the editing methods change those relays through undo and redo closures
 * registered on the UndoManager. export builds a copy of the plan from the current relay values. A
 * new action is first opened as the current context by an append overload, and it joins the
 * actions list only when commit calls appendToFlightPlan, which also subscribes to the action's
 * location, speed, flight path or estimated time. Those subscriptions, together with reorder and
 * remove, rerun recalculateSummary, which refreshes the distance and flightTime estimates. The
 * name, location and list edits call flightPlanUpdated, so isDirty reports unsaved changes until
 * clean runs.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.toEditContext
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.utility.UndoManager
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.StringGenerator
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanCamera
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.service.map.MapService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Date
import org.koin.core.get

/**
 * The optional manager lets the caller supply the UndoManager that every edit registers with;
 * without one, a fresh UndoManager is created.
 */
internal class FlightPlanEditContextImpl(
    private val plan: FlightPlan,
    manager: UndoManager? = null,
) : FlightPlanEditContext, PilotCoreComponent {

    companion object {
        /**
         * These rates are used only by recalculateSummary: the climb to the first altitude is
         * divided by 2.5 and the descent from the last by 1.0, and each altitude change between
         * actions is also divided by the ascent rate.
         */
        private const val DEFAULT_ASCENT_SPEED: Float = 2.5f
        private const val DEFAULT_DESCENT_SPEED: Float = 1.0f
        /**
         * Fallback speed for new actions when the list is empty, and for the summary when no drone
         * maximum velocity is known.
         */
        private const val DEFAULT_SPEED: Float = 4.5f
        /**
         * Added twice in the summary for take-off and landing, and once more for every action that
         * has a location.
         */
        private const val DEFAULT_ACTION_TRANSITION_TIME: Int = 2

        private val DEFAULT_END_ACTION = FlightActionEndAction.NextPlanItem

        /**
         * These anonymous objects group the fixed defaults for createOrbit, createSurvey and
         * createWaypoint; their properties can be read only because the objects are private.
         */
        private val DEFAULT_ORBIT = object {
            val heading = FlightActionHeading.Center
            val name = "Orbit"
            val rotation = FlightActionRotation.Clockwise
        }

        private val DEFAULT_SURVEY = object {
            val name = "Survey"
        }

        private val DEFAULT_WAYPOINT = object {
            val heading = FlightActionHeading.AlongPath
            val name = "Waypoint"
        }
    }

    /**
     * Seeded from plan in init. Edits replace the whole list instead of mutating it, so an undo
     * closure can restore the earlier list object.
     */
    override val actions: BehaviorRelay<Optional<List<FlightActionEditContext>>> = BehaviorRelay.create()
    override val createdAt: BehaviorRelay<Optional<Date>> = BehaviorRelay.create()
    override val createdBy: BehaviorRelay<Optional<String>> = BehaviorRelay.create()
    /**
     * Starts as an empty Optional, so subscribers see at once that no action is open. It changes
     * only through setAction.
     */
    override val context: BehaviorRelay<Optional<FlightActionEditContext>> = BehaviorRelay.createDefault(Optional())
    override val distance: BehaviorRelay<Optional<Float>> = BehaviorRelay.create()
    override val drone: BehaviorRelay<Optional<FlightPlanDrone>> = BehaviorRelay.create()
    override val flightTime: BehaviorRelay<Optional<Float>> = BehaviorRelay.create()
    override val homeLocation: BehaviorRelay<Optional<Location>> = BehaviorRelay.create()
    override val launchLocation: BehaviorRelay<Optional<Location>> = BehaviorRelay.create()
    override val name: BehaviorRelay<Optional<String>> = BehaviorRelay.create()
    override val source: BehaviorRelay<Optional<String>> = BehaviorRelay.create()
    override val updatedAt: BehaviorRelay<Optional<Date>> = BehaviorRelay.create()
    override val uploaded: BehaviorRelay<Optional<Boolean>> = BehaviorRelay.create()
    override val undoManager: UndoManager = manager ?: UndoManager()

    init {
        // Each plan action becomes an edit context. A null action list stays an Optional holding
        // null, which isEmpty treats as empty.
        actions.accept(Optional(plan.actions?.map { it.toEditContext() }))
        createdAt.accept(Optional(plan.createdAt))
        createdBy.accept(Optional(plan.createdBy))
        distance.accept(Optional(plan.distance))
        drone.accept(Optional(plan.drone))
        flightTime.accept(Optional(plan.flightTime))
        homeLocation.accept(Optional(plan.homeLocation))
        launchLocation.accept(Optional(plan.launchLocation))
        name.accept(Optional(plan.name))
        source.accept(Optional(plan.source))
        updatedAt.accept(Optional(plan.updatedAt))
        uploaded.accept(Optional(plan.uploaded))

        // Apply the plan's drone configuration to every survey action.
        plan.drone?.also { planDrone ->
            actions.value?.value?.forEach { if (it is SurveyActionEditContext) it.setConfiguration(planDrone) }
        }
    }

    override val bounds: Pair<Location, Location>?
        get() = plan.bounds

    override val currentName: String?
        get() = name.value?.value

    override val id: String?
        get() = plan.id

    override val revId: String?
        get() = plan.revId

    /**
     * True if the plan itself or any stored plan action is flagged. A null action list counts as
     * having no dirty actions.
     */
    override val isDirty: Boolean
        get() = plan.isDirty || plan.actions?.any { it.isDirty } ?: false

    /**
     * Clears the same flags that isDirty reads and leaves the relay values unchanged.
     */
    override fun clean() {
        plan.isDirty = false
        plan.actions?.forEach { it.isDirty = false }
    }

    override val isEmpty: Boolean get() =
        actions.value?.value?.isEmpty() ?: true

    override fun hasHomeLocation(): Boolean =
        homeLocation.value?.value != null

    /**
     * When no home location is set, null is passed on to nearTo.
     */
    override fun isNearHomeLocation(location: Location): Boolean =
        location.nearTo(homeLocation.value?.value)

    /**
     * The old name, which may be null, is captured before registering, so undo restores exactly
     * that value. The relay is changed only by the redo closure given to the undo manager.
     */
    override fun setName(newName: String) {
        val oldName = name.value?.value
        flightPlanUpdated()
        undoManager.registerUndo({ name.accept(Optional(oldName)) }) { name.accept(Optional(newName)) }
    }

    /**
     * With autoCommit false, the new location lives only in the relay until commit writes it into
     * plan or cancel resets the relay from plan. recalculateSummary follows the registration
     * because the estimate starts and ends at the relay's home location.
     */
    override fun setHomeLocation(location: Location, autoCommit: Boolean) {
        val oldLocation = homeLocation.value?.value
        flightPlanUpdated()
        undoManager.registerUndo({ homeLocation.accept(Optional(oldLocation)) }) {
            homeLocation.accept(Optional(location))
        }

        recalculateSummary()

        if (autoCommit) {
            plan.homeLocation = homeLocation.value?.value
        }
    }

    /**
     * Unlike setHomeLocation, this neither recalculates the summary nor writes into plan; export
     * reads the value from the relay.
     */
    override fun setLaunchLocation(location: Location) {
        val oldLocation = launchLocation.value?.value
        flightPlanUpdated()
        undoManager.registerUndo({ launchLocation.accept(Optional(oldLocation)) }) {
            launchLocation.accept(Optional(location))
        }
    }

    /**
     * Returns true when it only closed an open action. Otherwise it discards an uncommitted home
     * location by restoring the plan's stored one, and returns false.
     */
    override fun cancel(): Boolean {
        if (context.value?.value != null) {
            setAction(null)
            return true
        } else {
            homeLocation.accept(Optional(plan.homeLocation))
            return false
        }
    }

    /**
     * Mirrors cancel. With an action open, it closes the action and, if that action is not marked
     * as added to the plan, appends a rebuilt context and returns true. With nothing open, it
     * stores the relay's home location into plan and returns false.
     */
    override fun commit(): Boolean {
        val value = context.value?.value
        return if (value != null) {
            setAction(null)
            if (!value.addedToPlan) {
                // Replace the editing context with a fresh one built from its exported action.
                value.destroy()
                appendToFlightPlan(value.export().toEditContext())
            }
            true
        } else {
            plan.homeLocation = homeLocation.value?.value
            false
        }
    }

    /**
     * The append overloads only open the new context as the current one. It enters actions only
     * when commit runs appendToFlightPlan, so cancel drops it.
     */
    override fun append(orbit: FlightPlanOrbit): OrbitActionEditContext =
        (orbit.toEditContext(false) as OrbitActionEditContext).also { setAction(it) }

    /**
     * Surveys receive the plan drone when one is set, which matches what init and setConfiguration
     * apply to the stored surveys.
     */
    override fun append(survey: FlightPlanSurvey): SurveyActionEditContext =
        (survey.toEditContext(false) as SurveyActionEditContext).also {
            plan.drone?.also(it::setConfiguration)
            setAction(it)
        }

    override fun append(waypoint: FlightPlanWaypoint): WaypointActionEditContext =
        (waypoint.toEditContext(false) as WaypointActionEditContext).also { setAction(it) }

    override fun append(sectorSearch: FlightPlanSectorSearch): SectorSearchActionEditContext =
        (sectorSearch.toEditContext(false) as SectorSearchActionEditContext).also { setAction(it) }

    override fun append(lineSearch: FlightPlanLineSearch): LineSearchActionEditContext =
        (lineSearch.toEditContext(false) as LineSearchActionEditContext).also { setAction(it) }

    override fun append(parallelSearch: FlightPlanParallelSearch): ParallelSearchActionEditContext =
        (parallelSearch.toEditContext(false) as ParallelSearchActionEditContext).also { setAction(it) }

    /**
     * Altitude and speed come from the last listed action, so a new orbit continues the previous
     * leg. With an empty list, the fallbacks from getNextAltitude and getNextSpeed apply.
     */
    override fun createOrbit(location: Location, radius: Float): FlightPlanOrbit =
        FlightPlanOrbit(
            getNextAltitude(),
            DEFAULT_END_ACTION,
            StringGenerator.getRandomString(16),
            null,
            DEFAULT_ORBIT.name,
            getNextSpeed(),
            DEFAULT_ORBIT.heading,
            location,
            radius,
            DEFAULT_ORBIT.rotation,
            false,
            45,
        )

    /**
     * The polygon is the four-corner box that getSurveyPolygon builds around location from size.
     * Altitude and speed follow the last action, as they do for orbits and waypoints.
     */
    override fun createSurvey(location: Location, size: Float): FlightPlanSurvey =
        FlightPlanSurvey(
            getNextAltitude(),
            DEFAULT_END_ACTION,
            StringGenerator.getRandomString(16),
            null,
            DEFAULT_SURVEY.name,
            getNextSpeed(),
            null,
            null,
            75,
            60,
            90,
            false,
            null,
            FlightActionCaptureInterval.DistanceBased,
            FlightActionMapPreset.Pix4DReact,
            getSurveyPolygon(location, size),
            null,
            null,
            null,
            null,
            0f,
            null,
            true,
            0f,
            null,
            false,
            true,
            null,
            false,
        )

    /**
     * Unlike the orbit, survey and waypoint factories, the search factories use fixed numbers
     * instead of the last action's altitude and speed. They also pass the home location currently
     * in the relay, which may be null.
     */
    override fun createSectorSearch(location: Location): FlightPlanSectorSearch =
        FlightPlanSectorSearch(
            StringGenerator.getRandomString(16),
            null,
            "Sector Search",
            100f,
            3f,
            75,
            60f,
            DEFAULT_END_ACTION,
            location,
            false,
            homeLocation.value?.value,
            true,
            null,
            null,
            null,
            false,
            FlightActionType.SectorSearch,
        )

    /**
     * The initial path has two points: location itself, and the point that project returns for 90
     * and 100 from it.
     */
    override fun createLineSearch(location: Location): FlightPlanLineSearch =
        FlightPlanLineSearch(
            StringGenerator.getRandomString(16),
            null,
            "Line Search",
            100f,
            3f,
            75,
            30f,
            false,
            DEFAULT_END_ACTION,
            location,
            false,
            homeLocation.value?.value,
            true,
            listOf(location, location.project(90f, 100f)),
            emptyList(),
            null,
            null,
            false,
            FlightActionType.LineSearch,
        )

    /**
     * Grid mode gets a forward overlap of 100 and every other mode gets 75. The leg spacing is
     * taken from ParallelSearchActionContext for the given mode.
     */
    override fun createParallelSearch(location: Location, mode: ParallelSearchMode): FlightPlanParallelSearch {
        val forwardOverlap = if (mode == ParallelSearchMode.Grid) 100f else 75f

        return FlightPlanParallelSearch(
            StringGenerator.getRandomString(16),
            null,
            "Parallel Search",
            100f,
            10f,
            75,
            ParallelSearchActionContext.getDistanceBtwLegs(mode),
            forwardOverlap,
            100f,
            0,
            mode,
            DEFAULT_END_ACTION,
            location,
            false,
            homeLocation.value?.value,
            true,
            null,
            null,
            null,
            false,
            FlightActionType.ParallelSearch,
        )
    }

    /**
     * Altitude and speed continue from the last action, falling back to 45.8 and DEFAULT_SPEED
     * when the list is empty or the last value is null.
     */
    override fun createWaypoint(location: Location): FlightPlanWaypoint =
        FlightPlanWaypoint(
            getNextAltitude(),
            DEFAULT_END_ACTION,
            StringGenerator.getRandomString(16),
            null,
            DEFAULT_WAYPOINT.name,
            getNextSpeed(),
            DEFAULT_WAYPOINT.heading,
            location,
        )

    /**
     * Call this when editing is finished: it disposes every summary subscription and then destroys
     * each listed action context.
     */
    override fun destroy() {
        // Clean up subscriptions to all actions.
        disposables.forEach { it.value.dispose() }

        // Clean up each action context.
        actions.value?.value?.forEach(FlightActionEditContext::destroy)
    }

    /**
     * Only actions already in the list can be opened. The action becomes current, and MapService,
     * resolved through Koin's get, is asked to edit it. For any other action it returns false and
     * changes nothing.
     */
    override fun edit(action: FlightActionEditContext): Boolean {
        return if (actions.value?.value?.contains(action) == true) {
            setAction(action)
            get<MapService>().editContext(action)
            true
        } else {
            false
        }
    }

    /**
     * Fields not overridden here, such as drone and createdAt, come from plan itself, and
     * setConfiguration keeps plan.drone current. The name, locations and totals are read from the
     * relays, so uncommitted edits are included.
     */
    override fun export(): FlightPlan = plan.copy(
        actions = actions.value?.value?.map(FlightActionEditContext::export),
        distance = distance.value?.value,
        flightTime = flightTime.value?.value,
        homeLocation = homeLocation.value?.value,
        launchLocation = launchLocation.value?.value,
        name = name.value?.value,
    )

    /**
     * Accepts an index from 0 through size. An action not in the list returns without any change.
     * Example: moving C in [A, B, C] to index 0 builds [A, B] and then inserts C to give [C, A,
     * B].
     */
    override fun reorder(action: FlightActionEditContext, index: Int) {
        // Bounds check.
        actions.value?.value?.also { initial ->
            if (index < 0 || index > initial.size) throw IndexOutOfBoundsException()
            if (initial.indexOf(action) == -1) return

            val updated = arrayListOf<FlightActionEditContext>()
            initial.forEach { if (action != it) updated.add(it) }
            updated.add(index, action)

            flightPlanUpdated()

            // Both closures capture whole lists, so undo restores the exact earlier ordering.
            undoManager.registerUndo({ actions.accept(Optional(initial)) }) { actions.accept(Optional(updated)) }

            recalculateSummary()
        }
    }

    /**
     * Returns false for an action not in the list. On success, the action's summary subscriptions
     * are disposed before the totals are recomputed.
     */
    override fun remove(action: FlightActionEditContext): Boolean {
        val initial = actions.value?.value
        return if (initial?.contains(action) == true) {
            // subtract returns an insertion-ordered set, so the remaining actions keep their
            // order.
            val updated = initial.subtract(setOf(action)).toList()

            flightPlanUpdated()

            undoManager.registerUndo({ actions.accept(Optional(initial)) }) { actions.accept(Optional(updated)) }

            stopListeningForSummaryChanges(action)
            recalculateSummary()

            true
        } else {
            false
        }
    }

    /**
     * Closes any open action first, even when no action has the id, and then removes only the
     * first match.
     */
    override fun remove(id: String): Boolean {
        setAction(null)
        val action = actions.value?.value?.firstOrNull { it.id == id } ?: return false

        return remove(action)
    }

    /**
     * Emits only on a real change, so subscribers to context never receive the same action twice
     * in a row.
     */
    override fun setAction(action: FlightActionEditContext?) {
        if (context.value?.value != action) {
            context.accept(Optional(action))
        }
    }

    /**
     * Builds a FlightPlanDrone from the stock drone, sensor and format, filling missing drone
     * limits with fixed fallbacks. It then pushes the drone to plan, to every listed survey and to
     * the drone relay. The change is written straight into plan, without an undo step and without
     * flightPlanUpdated.
     */
    override fun setConfiguration(drone: StockDrone, sensor: StockSensor, format: StockSensorFormat) {
        val newDrone = FlightPlanDrone(
            FlightPlanCamera(
                false,
                format.focalLength,
                format.formatId,
                format.lensType,
                format.imageHeight,
                format.imageWidth,
                format.pixelSize?.toFloat(),
                format.principalPointXmm,
                format.principalPointYmm,
                format.sensorRatio,
            ),
            sensor.model,
            DroneConstraint(
                drone.ascentVelocity ?: 3f,
                drone.descentVelocity ?: 3f,
                drone.flightTime ?: 1200f,
                drone.maximumAltitude ?: 151f,
                drone.maximumAngularVelocity ?: 15f,
                drone.maximumWaypointCount ?: 99,
                drone.maximumVelocity ?: 15f,
                500f,
                drone.minimumAngularVelocity ?: 1f,
                drone.minimumVelocity ?: 1f,
                drone.photoTime ?: 2f,
                drone.maxWind ?: 0f,
                SurveyActionContext.calculateGSD(
                    drone.maximumAltitude ?: 151f,
                    format.principalPointXmm ?: 0f,
                    format.focalLength ?: 1f,
                    format.imageWidth ?: 1,
                ),
            ),
            drone.manufacturer,
            drone.model,
        )

        // Returns early when an equal drone is already set, so repeating a selection neither
        // reconfigures the surveys nor re-emits drone. When the current drone is null, the method
        // always proceeds.
        if (this.drone.value?.value != null && newDrone == this.drone.value?.value) return

        plan.drone = newDrone
        actions.value?.value?.forEach { if (it is SurveyActionEditContext) it.setConfiguration(newDrone) }
        this.drone.accept(Optional(newDrone))
    }

    /**
     * Called only from commit. The new list is built with plus, which leaves the old list intact
     * for undo, and a null list becomes a one-item list. Surveys receive the relay's drone, which
     * may be null.
     */
    private fun appendToFlightPlan(context: FlightActionEditContext) {
        val initial = actions.value?.value
        val updated = initial?.plus(context) ?: listOf(context)

        if (context is SurveyActionEditContext) context.setConfiguration(drone.value?.value)

        flightPlanUpdated()

        undoManager.registerUndo({ actions.accept(Optional(initial)) }) { actions.accept(Optional(updated)) }

        // From here on, changes to this action's location, speed, path or time rerun
        // recalculateSummary through these subscriptions.
        listenForSummaryChanges(context)
    }

    /**
     * Sets only the plan's own flag; isDirty also reads each action's flag.
     */
    private fun flightPlanUpdated() {
        plan.isDirty = true
    }

    /**
     * Example: with actions at altitudes 30 and 60, the next new action gets 60. An empty list or
     * a null last altitude gives 45.8.
     */
    private fun getNextAltitude(): Float =
        actions.value?.value?.takeIf { it.isNotEmpty() }?.last()?.currentAltitude ?: 45.8f

    private fun getNextSpeed(): Float =
        actions.value?.value?.takeIf { it.isNotEmpty() }?.last()?.currentSpeed ?: DEFAULT_SPEED

    /**
     * Each corner pairs the latitude of the north or south point with the longitude of the west or
     * east point, in the order NW, NE, SE, SW. The result is a box whose edges pass through the
     * four projected points.
     */
    private fun getSurveyPolygon(location: Location, size: Float): List<Location> {
        val north = location.project(0f, size)
        val east = location.project(90f, size)
        val south = location.project(180f, size)
        val west = location.project(270f, size)

        return listOf(
            (north.latitude to west.longitude).toLocation(),
            (north.latitude to east.longitude).toLocation(),
            (south.latitude to east.longitude).toLocation(),
            (south.latitude to west.longitude).toLocation(),
        )
    }

    /**
     * Holds the summary subscriptions for each action, keyed by the context object.
     * listenForSummaryChanges fills it, stopListeningForSummaryChanges removes entries, and
     * destroy disposes them.
     */
    private val disposables: MutableMap<FlightActionEditContext, CompositeDisposable> = mutableMapOf()

    /**
     * Estimates the total distance and flight time from home, through each waypoint and survey,
     * and back to home. Both totals are cleared when the list is null or contains any orbit. Time
     * covers the take-off and landing transitions, the climb and descent, legs flown at the
     * previous action's speed, altitude changes at DEFAULT_ASCENT_SPEED, and each survey's own
     * distance and time.
     */
    private fun recalculateSummary() {
        val actions = actions.value?.value ?: run {
            distance.accept(Optional(null))
            flightTime.accept(Optional(null))

            return
        }

        if (actions.any { it is OrbitActionEditContext }) {
            distance.accept(Optional(null))
            flightTime.accept(Optional(null))
            return
        }

        var previousLocation = homeLocation.value?.value
        // The drone's maximum velocity, or DEFAULT_SPEED when there is none, is used for the first
        // leg, for any leg after a survey and for the trip home.
        val maximumVelocity = drone.value?.value?.constraint?.maximumVelocity ?: DEFAULT_SPEED
        var currentSpeed = maximumVelocity
        var currentAltitude: Float

        var accumulatedDistance = 0f
        var accumulatedTime: Float
        if (actions.isNotEmpty()) {
            // Take-off and landing transitions plus the climb to the first and the descent from the last altitude.
            val firstAltitude = actions.first().currentAltitude ?: 0f
            val lastAltitude = actions.last().currentAltitude ?: 0f
            currentAltitude = firstAltitude
            // Example: a first and last altitude of 45.8 give 2 * 2 + 45.8 / 2.5 + 45.8 / 1.0 = 4
            // + 18.32 + 45.8 = 68.12 before any leg is added.
            accumulatedTime = DEFAULT_ACTION_TRANSITION_TIME * 2 + firstAltitude / DEFAULT_ASCENT_SPEED +
                lastAltitude / DEFAULT_DESCENT_SPEED
        } else {
            currentAltitude = 0f
            accumulatedTime = 0f
        }

        actions.forEach {
            // Only waypoints, and surveys with a path, have a location. Every other action is
            // skipped entirely and adds no time, not even the transition.
            val location = when (it) {
                is WaypointActionEditContext -> it.currentLocation
                is SurveyActionEditContext -> it.currentFlightPath?.first()
                else -> null
            } ?: return@forEach

            // With no previous location, for example when home is unset, the first leg counts as
            // zero. Example: a leg of 100 at speed 4.5 adds about 22.2, plus the transition of 2,
            // and no climb when the altitudes match.
            val distanceBetweenActions = previousLocation?.distanceTo(location) ?: 0f
            val timeBetweenActions = distanceBetweenActions / currentSpeed
            val actionAltitude = it.currentAltitude ?: currentAltitude

            accumulatedDistance += distanceBetweenActions
            accumulatedTime += timeBetweenActions + Math.abs(
                actionAltitude - currentAltitude
            ) / DEFAULT_ASCENT_SPEED + DEFAULT_ACTION_TRANSITION_TIME

            if (it is SurveyActionEditContext) {
                accumulatedDistance += it.currentFlightDistance
                accumulatedTime += it.currentEstimatedTime
                // A survey ends at the last point of its path. Its own speed is not read, so the
                // next leg uses the maximum velocity.
                previousLocation = it.currentFlightPath!!.last()
                currentSpeed = maximumVelocity
            } else {
                previousLocation = location
                currentSpeed = it.currentSpeed ?: maximumVelocity
            }
            currentAltitude = actionAltitude
        }

        // The return leg is added only when a home location is set. It uses the maximum velocity,
        // and the descent was already counted at the start.
        homeLocation.value?.value?.also { home ->
            // Add the final leg back to the home location
            val distanceBack = previousLocation?.distanceTo(home) ?: 0f

            accumulatedDistance += distanceBack
            accumulatedTime += distanceBack / maximumVelocity
        }

        distance.accept(Optional(accumulatedDistance))
        flightTime.accept(Optional(accumulatedTime))
    }

    /**
     * Listens only to the properties of the action that can affect the flight plan summary totals and
     * recalculates the summary whenever they emit.
     *
     * Any subscriptions that already exist for the action are disposed before the new ones are created.
     */
    private fun listenForSummaryChanges(action: FlightActionEditContext) {
        // Dispose anything that existed before.
        disposables[action]?.dispose()

        val subscriptions = CompositeDisposable()
        // Any other action type gets an empty CompositeDisposable, so it still has an entry in
        // disposables but never triggers a recalculation.
        when (action) {
            is WaypointActionEditContext -> {
                subscriptions += action.location.subscribe { recalculateSummary() }
                subscriptions += action.speed.subscribe { recalculateSummary() }
            }

            is SurveyActionEditContext -> {
                subscriptions += action.flightPath.subscribe { recalculateSummary() }
                subscriptions += action.estimatedTime.subscribe { recalculateSummary() }
            }
        }

        // Store the CompositeDisposable so any in-edit changes can unsubscribe before we create new subscriptions.
        disposables[action] = subscriptions
    }

    /**
     * Removes the map entry as well as disposing it, so a later listenForSummaryChanges for the
     * same action starts fresh.
     */
    private fun stopListeningForSummaryChanges(action: FlightActionEditContext) {
        disposables.remove(action)?.dispose()
    }
}
