/*
 * Keeps one editable flight plan context for the logged-in pilot and publishes the active context,
 * either for editing or for execution, through a relay. The first login creates a blank plan. An
 * active hub mission starts watching the connected aircraft, whose home location, ground position,
 * execution state and hardware model feed back into that context. Saved plans are synced from the
 * API into the local database and then read back by organization. Saving and archiving write
 * locally and also call the API for cloud-saved plans.
 */
package com.selbenex.pilotcore.service.flightplanning

import com.selbenex.pilotcore.api.FlightPlanApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.flightplanning.contexts.FlightPlanEditContextImpl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.utility.UndoManager
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockHardwareService
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Date
import java.util.UUID

class BaseFlightPlanService(
    hubService: HubService,
    private val authService: AuthService,
    private val flightPlanApi: FlightPlanApi,
    private val pilotDatabase: PilotDatabase,
    private val serializer: Serializer,
    private val systemService: SystemService,
    private val stockHardwareService: StockHardwareService,
) : FlightPlanService, PilotCoreComponent {

    /**
     * Starts empty. It holds the edit context, or an execution context while a plan runs on the
     * aircraft.
     */
    override val context = BehaviorRelay.createDefault(Optional<FlightPlanContext>(null))
    /**
     * Emits empty whenever the relay holds something other than an edit context, such as an
     * execution context during a flight.
     */
    override val editContext: Observable<Optional<FlightPlanEditContext>> = context
        .map { Optional(it.value as? FlightPlanEditContext) }

    /**
     * The last edit context built by setContext. It is kept even while the relay shows an
     * execution context, so it can be republished when execution stops or the system disconnects.
     */
    private var currentContext: FlightPlanEditContext? = null
    private var currentPilot: Pilot? = null
    /**
     * Only the first LoggedIn status creates a blank plan. Later logins just update currentPilot.
     */
    private var hasBeenPrimed = false
    /**
     * These three configuration values are cached so every context built later by setContext gets
     * the same drone, sensor and format.
     */
    private var sensorFormat: StockSensorFormat? = null
    private var stockDrone: StockDrone? = null
    private var stockSensor: StockSensor? = null
    /**
     * The last home location reported by the flight controller. It is applied to new contexts and
     * reset to null on disconnect.
     */
    private var homeLocation: Location? = null
    /**
     * Owns every aircraft subscription made by startListening. Clearing it drops them all,
     * including the current execution-state watcher.
     */
    private val systemDisposable = CompositeDisposable()

    init {
        CompositeDisposable(
            authService.pilotStatus
                .ofType(PilotStatus.LoggedIn::class.java)
                .subscribe { (_, pilot) ->
                    currentPilot = pilot
                    if (!hasBeenPrimed) {
                        hasBeenPrimed = true
                        // currentPilot is assigned first, so the new plan carries this pilot's
                        // name.
                        setContext(createFlightPlan())
                    }
                },
            hubService.activeMission.subscribe { mission ->
                if (mission.hasValue()) startListening()
                else stopListening()
            },
        )
    }

    override fun clearFlightPlan() {
        // Destroys the old context and nulls the field before setContext runs, so setContext's own
        // destroy step finds nothing to destroy.
        currentContext?.destroy()
        currentContext = null
        setContext(createFlightPlan())
    }

    /**
     * Builds a plan with an empty list, the current time in both Date slots, the pilot's name if
     * one is logged in, and a fresh random UUID string, so every call yields a distinct plan.
     */
    override fun createFlightPlan(): FlightPlan =
        FlightPlan(
            emptyList(),
            Date(),
            currentPilot?.name,
            null,
            null,
            null,
            null,
            UUID.randomUUID().toString(),
            null,
            null,
            "Flight Plan",
            null,
            null,
            null,
            null,
            Date(),
        )

    /**
     * A getter, so each access builds a new Single. It waits for the first LoggedIn status, syncs
     * the API's plans into the database, then reads the organization's saved plans locally.
     */
    override val flightPlans: Single<List<SavedFlightPlanMetadata>> get() = authService.pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .toSingle()
        .flatMap { (organization, pilot) ->
            val dao = pilotDatabase.flightPlanDao
            // Plans are split by isArchived. Unarchived ones are added in one call, and each
            // archived one is removed with its own error ignored. The outer onErrorComplete
            // swallows any API or sync failure, so the local list is still returned.
            flightPlanApi.getFlightPlans(pilot)
                .flatMapCompletable { response ->
                    val plansByArchiveStatus = response.groupBy { it.isArchived }
                    Completable.concat(
                        listOf(
                            dao.addSavedFlightPlan(
                                plansByArchiveStatus.getOrElse(false) { listOf() }
                            )
                        ) + plansByArchiveStatus.getOrElse(true) { listOf() }
                            .map { plan -> dao.removeSavedFlightPlan(plan.id).onErrorComplete() }
                    )
                }
                .onErrorComplete()
                .andThen(dao.getSavedFlightPlans(organization.id))
        }
        .subscribeOn(Threads.ioScheduler)

    /**
     * Loads the stored raw JSON by id and deserializes it. A null deserialization result becomes a
     * NullPointerException error instead of an empty success.
     */
    override fun getFlightPlan(metadata: SavedFlightPlanMetadata): Single<FlightPlan> =
        pilotDatabase.flightPlanDao
            .getSavedFlightPlan(metadata.id)
            .flatMap { rawPlan ->
                serializer.deserialize(FlightPlan::class.java, rawPlan.rawJson.value)
                    ?.let { Single.just(it) } ?: Single.error(NullPointerException())
            }
            .subscribeOn(Threads.ioScheduler)

    override fun setConfiguration(
        drone: StockDrone,
        sensor: StockSensor,
        format: StockSensorFormat,
    ) {
        // Stores the configuration first, so contexts created later get it even if no context
        // exists yet.
        stockDrone = drone
        stockSensor = sensor
        sensorFormat = format
        currentContext?.setConfiguration(drone, sensor, format)
    }

    /**
     * A null plan falls through to clearFlightPlan, which calls back in with a fresh plan. The
     * relay therefore still receives a new context, although this call returns null.
     */
    override fun setContext(plan: FlightPlan?, undoManager: UndoManager?): FlightPlanEditContext? {
        if (plan == null) {
            clearFlightPlan()
            return null
        }
        currentContext?.destroy()
        // Steps run in this order: configuration, then currentContext, then home location. The
        // relay is published last, so subscribers only ever see a fully prepared context.
        val ctx = FlightPlanEditContextImpl(plan, undoManager).also {
            val drone = stockDrone
            val sensor = stockSensor
            val sensorConfig = sensorFormat
            if (drone != null && sensor != null && sensorConfig != null) {
                it.setConfiguration(drone, sensor, sensorConfig)
            }
            currentContext = it
            homeLocation?.let { home -> it.setHomeLocation(home, true) }
        }
        this.context.accept(Optional(ctx))
        return ctx
    }

    /**
     * The local write runs first. Concat stops at the first error, so a failed database write
     * skips the cloud save, which only runs for plans with isCloudSaved set.
     */
    override fun saveFlightPlan(plan: SavedFlightPlan): Completable = authService.pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .toSingle()
        .flatMapCompletable { (_, pilot) ->
            Completable.concat(listOf(pilotDatabase.flightPlanDao.addSavedFlightPlan(plan)) + listOf(
                plan
            ).mapNotNull { if (it.isCloudSaved) flightPlanApi.saveFlightPlan(pilot, it) else null })
        }
        .subscribeOn(Threads.ioScheduler)


    /**
     * Local removal errors are ignored, so the cloud archive call for cloud-saved plans still runs
     * even when the plan is missing from the database.
     */
    override fun archiveFlightPlan(metadata: SavedFlightPlanMetadata): Completable =
        authService.pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
            .take(1)
            .flatMapCompletable { (_, pilot) ->
                Completable.concat(
                    listOf(
                        pilotDatabase.flightPlanDao.removeSavedFlightPlan(metadata.id)
                            .onErrorComplete(),
                    ) + listOf(metadata).mapNotNull { if (it.isCloudSaved) flightPlanApi.archiveFlightPlan(pilot, it) else null },
                )
            }


    // region Private Functions
    private fun startListening() {
        // A switch to another mission drops the previous mission's listeners before adding new ones.
        systemDisposable.clear()
        // systemWatcher holds the subscriptions for one connection. contextWatcher follows one
        // execution context. The fromAction disposes whichever contextWatcher is current when
        // systemDisposable is cleared, because it reads the captured variable at that moment.
        val systemWatcher = CompositeDisposable()
        var contextWatcher: Disposable? = null
        systemDisposable += systemWatcher
        systemDisposable += Disposable.fromAction { contextWatcher?.dispose() }
        systemDisposable +=
            systemService.systemState
                .ofType(SystemState.Connected::class.java)
                .subscribe { state ->
                    with(state.system.aircraft) {
                        val flightControllerManager = flightControllerManager.connected
                        // A repeated Connected state would otherwise stack duplicate subscriptions
                        // on the same aircraft.
                        systemWatcher.clear()

                        // switchMap follows only the newest connected flight controller and drops
                        // the previous one's streams.
                        systemWatcher += flightControllerManager.switchMap { it.homeLocation }
                            .subscribe { (location) ->
                                homeLocation = location
                                // A reported home location is applied only when the context has
                                // none yet. Contexts created later pick it up through the cached
                                // homeLocation in setContext.
                                if (location != null && currentContext != null && !currentContext!!.hasHomeLocation())
                                    currentContext?.setHomeLocation(location, true)
                            }
                        systemWatcher += Observables.combineLatest(flightControllerManager.switchMap { it.location },
                            flightControllerManager.switchMap { it.motorsOn })
                            .subscribe { (location, motorsOn) ->
                                val currentCtx = currentContext
                                // While the motors are off, moving the aircraft away from the
                                // plan's home location resets that home to the aircraft's
                                // position. With the motors on, home is never changed here.
                                if (!motorsOn &&
                                    currentCtx != null &&
                                    !currentCtx.isNearHomeLocation(location)
                                ) {
                                    currentCtx.setHomeLocation(location, true)
                                }
                            }
                        // Each new execution context replaces the previous state watcher. A null
                        // execution context just leaves no watcher.
                        systemWatcher += flightPlanManager.context.subscribe { (executionContext) ->
                            contextWatcher?.dispose()
                            contextWatcher = null
                            if (executionContext != null) {
                                // Starting at Stopped means an initial Stopped emission does
                                // nothing. Only a change into Stopped after some other state
                                // restores editing.
                                var lastState: FlightPlanExecutionState =
                                    FlightPlanExecutionState.Stopped
                                contextWatcher = executionContext.state.subscribe { state ->
                                    if (state is FlightPlanExecutionState.Stopped &&
                                        state != lastState
                                    ) {
                                        // If an execution context is showing, its exported plan
                                        // becomes a fresh edit context. Otherwise the existing
                                        // edit context is republished.
                                        val ctx = context.value?.value
                                        if (ctx is FlightPlanExecutionContext) setContext(
                                            ctx.export()
                                        )
                                        else context.accept(Optional(currentContext))
                                    } else {
                                        lastState = state
                                        // Publishes the execution context once, instead of
                                        // re-emitting it for every state change.
                                        if (context.value?.value != executionContext)
                                            context.accept(Optional(executionContext))
                                    }
                                }
                            }
                        }
                        // Zip takes one value from each source: the aircraft model, the first
                        // connected sensor's name, and the stock drone and sensor lists. The drone
                        // is matched by model. The sensor is matched by the aircraft model or by
                        // the sensor name.
                        systemWatcher += Observable.zip(
                                model,
                                sensorManager.connected.take(1).map { connectedSensor -> connectedSensor.name },
                                stockHardwareService.getStockDrones().toObservable(),
                                stockHardwareService.getStockSensors().toObservable(),
                            ) { model, sensorModel, drones, sensors ->
                                Pair(drones.firstOrNull { it.model == model },
                                    sensors.firstOrNull { it.model == model || it.model == sensorModel })
                            }
                            .execute { (drone, sensor) ->
                                val sensorConfig = sensor?.formats?.firstOrNull()
                                // Configuration is applied only when a drone, a sensor and that
                                // sensor's first format were all found.
                                if (drone != null && sensor != null && sensorConfig != null)
                                    setConfiguration(drone, sensor, sensorConfig)
                            }
                    }
                }
        systemDisposable +=
            systemService.systemState
                .ofType(SystemState.Disconnected::class.java)
                .subscribe {
                    // On disconnect, the watchers and home location are dropped. The relay goes
                    // back to the edit context, replacing any execution context, or a blank plan
                    // is created if there is none.
                    systemWatcher.clear()
                    contextWatcher?.dispose()
                    contextWatcher = null
                    homeLocation = null
                    currentContext?.let { context.accept(Optional(it)) } ?: run {
                        clearFlightPlan()
                    }
                }
    }

    /**
     * Reads the system state once. If connected, it clears the aircraft's flight plan context,
     * then clears every subscription in systemDisposable when the Completable finishes or fails.
     */
    private fun stopListening() {
        systemDisposable +=
            systemService.systemState.take(1)
                .flatMapCompletable {
                    if (it is SystemState.Connected) it.system.aircraft.flightPlanManager.setContext(
                        null
                    )
                    Completable.complete()
                }
                .doFinally { systemDisposable.clear() }
                .subscribe()
    }
    // endregion

    private companion object {
        @Deprecated("Should be watching user-specific flights for those with multiple accounts")
        const val DEFAULT_FLIGHT_PLAN_NAME = "Flight Plan"
    }
}
