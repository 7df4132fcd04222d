/*
 * Holds the editable state of a SAR flight plan action in behavior relays, so observers can follow
 * each field while it is changed and later written back. The shown setters register undo and
 * perform pairs with the undo manager, and those lambdas push values into the relays. commit
 * copies every relay value onto the action, while cancel reloads the relays from the action. A
 * debounced combination of polygon and altitude starts a terrain calculation on a coroutine scope
 * and publishes the result to the waypoints relay. destroy drops the Rx subscriptions and cancels
 * that scope.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.DsWaypoint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSar
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.SarTerrainCalculator
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionEditContext
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.core.inject

/**
 * The base editing context for SAR flight plan actions.
 *
 * @property action [T] The flight action
 * @property addedToPlan `true` if the action is already part of a flight plan, `false` for a new action
 */
abstract class BaseSarActionEditContext<T : FlightPlanSar>(
    action: T,
    override val addedToPlan: Boolean = true
) : BaseFlightActionEditContext<T>(action), SarActionEditContext,
    PilotCoreComponent {

    /**
     * Subscriptions made in init go here, and destroy clears them; it is protected so subclasses
     * can add their own.
     */
    protected val rx = CompositeDisposable()

    private val elevationService: ElevationService by inject()

    /**
     * Both fields are replaced on every recalculation, and calculateWaypoints cancels the previous
     * job before doing anything else.
     */
    private var terrainCalculator: SarTerrainCalculator? = null
    private var terrainJob: Job? = null

    /**
     * On a failed terrain calculation this logs the error and publishes an empty Optional, so
     * observers see no waypoints instead of ones computed for an earlier polygon.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                log.e("‼️ Error calculating terrain: $exception")
                waypoints.accept(Optional(null))
            }
        }
    /**
     * SupervisorJob keeps one failing terrain job from cancelling the scope, so later
     * recalculations can still launch until destroy cancels it.
     */
    private val terrainScope = (CoroutineScope(Threads.defaultDispatcher + SupervisorJob() + exceptionHandler))

    /**
     * Relays are seeded from the action and wrap values in Optional because RxJava 3 relays cannot
     * carry null.
     */
    override val location = BehaviorRelay.createDefault(Optional(action.location))
    override val polygon = BehaviorRelay.createDefault(Optional(action.polygon))
    override val gimbalAngle = BehaviorRelay.createDefault(Optional(action.gimbalAngle))
    override val takePhotos = BehaviorRelay.createDefault(Optional(action.takePhotos))

    /**
     * bindObservablesToAction does not reset this relay; in this class only the terrain
     * calculation and the exception handler write to it.
     */
    override val waypoints = BehaviorRelay.createDefault(Optional(action.waypoints))

    override val terrainFollowEnabled = BehaviorRelay.createDefault(Optional(action.terrainFollowEnabled))


    /**
     * BehaviorRelay.accept emits even for an unchanged value, so any write to polygon or altitude
     * restarts the 600 ms debounce. For example, dragging a vertex gives one calculation 600 ms
     * after the last move. A null polygon becomes an empty list and a null altitude becomes 100f.
     */
    init {

        // Recalculate the waypoints whenever the polygon or altitude settles
        rx += Observable.combineLatest(
            polygon, altitude, { p, a -> p.value to a.value })
            .debounce(600L, TimeUnit.MILLISECONDS)
            .doOnError {
                log.e("‼️ error with TerrainCalculator: $it")
            }
            .subscribe { (p, a) ->
                calculateWaypoints((p ?: emptyList()).toList(), a ?: 100f)
            }
    }

    /**
     * Commit the action to the flight plan.
     */
    override fun commit() {
        this.action.altitude = getValue(this.altitude)
        this.action.endAction = getValue(this.endAction)
        this.action.name = getValue(this.name)
        this.action.speed = getValue(this.speed)

        this.action.location = getValue(this.location)
        this.action.polygon = getValue(this.polygon)
        this.action.gimbalAngle = getValue(this.gimbalAngle)
        // Waypoints are written back here even though bindObservablesToAction never re-emits them.
        this.action.waypoints = getValue(this.waypoints)
        this.action.stopPoint = getValue(this.stopPoint)
        this.action.takePhotos = getValue(this.takePhotos)
        this.action.terrainFollowEnabled = getValue(this.terrainFollowEnabled)


        // Marks the action as changed by this commit.
        this.action.isDirty = true

        // Re-emitting the committed values also re-emits polygon and altitude, which restarts the
        // debounce and runs one more waypoint calculation.
        bindObservablesToAction()
    }

    override fun destroy() {
        log.d("\uD83E\uDDE8 SarActionEditContext > Fx destroy()")
        // clear disposes the subscriptions but leaves the composite usable.
        rx.clear()
        // Cancelling the scope stops any running terrain job, and coroutines launched on it
        // afterwards do not run.
        terrainScope.cancel()
    }

    /**
     * Drops unsaved edits by reloading the relays from the action; the undo history is not touched
     * here.
     */
    override fun cancel() {
        bindObservablesToAction()
    }

    /**
     * Index 0 finds no predecessor through getOrNull(-1) and adds 0f. Points A, B and C give
     * d(A,B) + d(B,C), and the closing edge from C to A is not counted. A null or empty polygon
     * gives 0f.
     */
    override val currentFlightDistance: Float get() {
        // Sum of the distances between consecutive polygon points
        return currentPolygon?.let { polygon ->
            (0 until polygon.size).mapNotNull { idx ->
                val a = polygon.getOrNull(idx - 1)
                val b = polygon[idx]
                a?.distanceTo(b) ?: 0f
            }.sum()
        } ?: 0f
    }

    /**
     * Bind all observable properties to elements inside the [FlightPlanAction] object.
     *
     * This method is called when editing an existing action inside a flight plan. If the user
     * cancels editing the action, the observables should then return to the state of the original
     * object, so this method gets called to accomplish that. If the user commits the action to the
     * plan, this method again ensures that the observables are in sync with the original object.
     */
    protected open fun bindObservablesToAction() {
        altitude.accept(Optional(action.altitude))
        endAction.accept(Optional(action.endAction))
        name.accept(Optional(action.name))
        speed.accept(Optional(action.speed))
        location.accept(Optional(action.location))
        polygon.accept(Optional(action.polygon))
        gimbalAngle.accept(Optional(action.gimbalAngle))
        takePhotos.accept(Optional(action.takePhotos))
        stopPoint.accept(Optional(action.stopPoint))
        terrainFollowEnabled.accept(Optional(action.terrainFollowEnabled))
    }

    /**
     * Returns a copy of the action itself, so relay edits that were not committed are not
     * included.
     */
    override fun export(): FlightPlanAction = action.copy()

    override fun shouldTakePhotos(): Boolean {
        return takePhotos.value?.value ?: false
    }

    override val isTerrainFollowEnabled: Boolean get() {
        // An unset terrain-follow flag counts as enabled, while an unset photo flag in
        // shouldTakePhotos counts as off.
        return terrainFollowEnabled.value?.value ?: true
    }

    override val currentLocation: Location? get() {
        return location.value?.value
    }

    override val currentPolygon: List<Location>? get() {
        return polygon.value?.value
    }


    override val currentGimbalAngle: Int? get() {
        return gimbalAngle.value?.value
    }

    override val currentWaypoints: List<DsWaypoint>? get() {
        return waypoints.value?.value
    }

    override fun setLocation(location: Location) {
        // The previous value is captured before registering, so undo restores what was shown when
        // the change was made.
        val prevVal = getValue(this.location)
        undoManager.registerUndo(
            undo = { updateLocation(prevVal) },
            perform = { updateLocation(location) }
        )
    }


    /**
     * Update the boundary of the scan area, registering the change with the undo manager.
     * @param polygon A list of Locations representing the boundary of the scan area
     */
    override fun setPolygon(polygon: List<Location>) {

        val currentPolygon = getValue(this.polygon)

        // When the coordinates match, no undo entry is made and no recalculation is started.
        if (currentPolygon.sameLatLng(polygon)) {
            return
        }

        undoManager.registerUndo(
            undo = { updatePolygon(currentPolygon) },
            perform = { updatePolygon(polygon) }
        )
    }

    override fun setTakePhotos(takePhotos: Boolean?) {

        // A null current value is stored as false, so undoing restores false rather than null.
        val currentTakePhotos = getValue(this.takePhotos) ?: false

        undoManager.registerUndo(
            undo = { updateTakePhotos(currentTakePhotos) },
            perform = { updateTakePhotos(takePhotos) }
        )
    }

    override fun setTerrainFollowEnabled(terrainFollow: Boolean?) {
        // A null current value is stored as true, matching the default in isTerrainFollowEnabled.
        val currentTerrainFollowEnabled = getValue(this.terrainFollowEnabled) ?: true

        undoManager.registerUndo(
            undo = { updateTerrainFollowEnabled(currentTerrainFollowEnabled) },
            perform = { updateTerrainFollowEnabled(terrainFollow) }
        )
    }

    override fun setGimbalAngle(angle: Int) {
        // When no angle is set, undo restores 75.
        val prevVal = getValue(this.gimbalAngle) ?: 75
        undoManager.registerUndo(
            undo = { updateAngle(prevVal) },
            perform = { updateAngle(angle) }
        )
    }

    /**
     * Writes the relay directly with no undo entry; the undo and perform lambdas call these update
     * methods.
     */
    protected fun updateAngle(angle: Int) {
        gimbalAngle.accept(Optional(angle))
    }


    protected fun updateLocation(location: Location?) {
        this.location.accept(Optional(location))
    }

    private fun updatePolygon(polygon: List<Location>?) {
        this.polygon.accept(Optional(polygon))
    }

    private fun updateTakePhotos(takePhotos: Boolean?) {
        this.takePhotos.accept(Optional(takePhotos))
    }

    private fun updateTerrainFollowEnabled(terrainFollow: Boolean?) {
        this.terrainFollowEnabled.accept(Optional(terrainFollow))
    }


    private fun calculateWaypoints(
        polygon: List<Location>,
        sarAltitude: Float
    ) {
        log.d("Fx calculateWaypoints()")
        // Cancelling first keeps an older, slower result from overwriting a newer one. With an
        // empty polygon this cancellation is the only effect, and the waypoints relay keeps its
        // last value.
        terrainJob?.cancel()

        if (polygon.isEmpty()) return

        // The action's home location is the launch point, with the polygon's first vertex as the
        // fallback.
        val launchLoc = action.homeLocation ?: polygon.first()

        terrainCalculator =
            SarTerrainCalculator(
                elevationService,
                polygon,
                sarAltitude,
                launchLoc
            )

        // Runs on the default dispatcher, and failures go to exceptionHandler; the relay then
        // emits on that background thread.
        terrainJob = terrainScope.launch {

            val calculatedWaypoints = terrainCalculator?.execute()

            waypoints.accept(Optional(calculatedWaypoints))

            // Only fill in the action's waypoints if it has a polygon but no waypoints yet
            if (!action.polygon.isNullOrEmpty() && action.waypoints.isNullOrEmpty()) {
                // This assigns to the action itself rather than a relay, so it takes effect
                // without commit.
                action.waypoints = calculatedWaypoints
            }
        }
    }

}
