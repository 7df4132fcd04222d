/*
 * Loads flight plans and runs them on DJI aircraft through one DpsMissionExecutor, which is built
 * once in init from the relay's aircraft and the MissionControl. setContext wraps each plan in a
 * DpsFlightPlanExecutionContext that holds that shared executor, the last connected flight
 * controller and a resolved FlightPlanService, then pushes it on the context subject, and state
 * switches to follow it. play and stop go to the current context, and stop falls back to the
 * executor when no context is loaded. Subscriptions made in init log executor updates, turn
 * executor errors into alerts, and track hub missions and flight controller connections until
 * destroy disposes them.
 */
package com.selbenex.dji4system.manager

import android.os.Build

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.flightplanning.DpsFlightPlanExecutionContext
import com.selbenex.dji4system.model.flightplanning.DpsHomeActionExecutionContext
import com.selbenex.dji4system.model.flightplanning.DpsMissionExecutor
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAlert
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseFlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService

import dji.common.product.Model
import dji.sdk.mission.MissionControl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * hubService, missionControl and flightControllerManager are used only in init and are not kept as
 * fields, so their subscriptions are the only link to them.
 */
class BaseDpsFlightPlanManager(
        private val cameraManager: DpsCameraManager,
        private val componentRelay: ComponentRelay,
        hubService: HubService,
        missionControl: MissionControl,
        flightControllerManager: DpsFlightControllerManager
) : DpsComponent, FlightPlanManager {

    /** The execution engine responsible for processing the flight plan instructions. */
    private val executor: DpsMissionExecutor

    /** The alert service. Grabbed from the DI layer. */
    private val alertService: AlertService

    /** Error codes whose alerts are suppressed. */
    private val suppressAlertCodes = listOf(255)

    /** Error message prefixes whose alerts are suppressed. */
    private val suppressMessages = listOf("The waypoint request is running")

    /** Flag which indicates whether or not the drone is connected to the hub. */
    private var isConnectedToHub = false

    /** The current flight controller, if present. */
    private var flightController: FlightController? = null

    /**  The disposables. */
    private val disposables = CompositeDisposable()

    /** The current flight plan execution context. Null if no context is being used. */
    private var currentContext: DpsFlightPlanExecutionContext? = null

    /**
     * Subject to which the flight plan execution context is pushed
     * for any listeners.
     */
    override val context: BehaviorSubject<Optional<FlightPlanExecutionContext?>> = BehaviorSubject.createDefault(Optional(null))

    /** Execution state for the active flight plan. */
    override val state: Observable<FlightPlanExecutionState> = context.switchMap {
        // switchMap drops the previous context's state stream whenever a new Optional is pushed,
        // so state always follows the latest context; because the subject starts with an empty
        // Optional, a new subscriber sees a single Stopped until a plan is set.
        it.value?.state ?: Observable.just(FlightPlanExecutionState.Stopped)
    }

    /** Terrain follow updates; never emits on this platform. */
    override val terrainFollow: Observable<TerrainFollow> = Observable.never()

    /** Retrieves the loaded context for the manager. */
    override fun getLoadedContext(): FlightPlanExecutionContext? {
        // This is the same object last pushed on the context subject; it is null before any plan
        // is set and after setContext(null).
        return this.currentContext
    }

    /** Disconnects all listeners to the flight plan. */
    override fun destroy() {
        // Disposing first ends the logging, alert and flag subscriptions before the executor is
        // torn down; the current context itself is neither stopped nor destroyed here.
        this.disposables.dispose()
        this.executor.destroy()
    }

    /** Determines whether or not the current platform configuration supported. */
    override fun isSupportedConfiguration(): Boolean {
        // A zs600 with at least 2 cameras connected to the hub is unsupported.
        val supportsWebinars = (!Build.MODEL.lowercase().contains("zs600")
                || this.cameraManager.components.size < 2
                || !this.isConnectedToHub)

        // Minis, the Mavic Air 2, the Mavic Mini and the Spark are unsupported.
        val model = this.componentRelay.aircraft.model
        // Build.MODEL above is the Android device, while this model is the connected aircraft, so
        // the two checks look at different hardware.
        val supportsMinis = !(this.minis.contains(model)
                || model == Model.MAVIC_AIR_2
                || model == Model.MAVIC_MINI
                || model == Model.Spark)

        // Both checks must pass; for example, a zs600 device with two cameras while the hub
        // reports an active mission makes supportsWebinars false, and the aircraft model no longer
        // matters.
        return supportsWebinars && supportsMinis
    }

    /** Assigns the flight plan to be used. */
    override fun setContext(flightPlan: FlightPlan?): FlightPlanExecutionContext? {
        // An existing context is always stopped and destroyed before the replacement is built,
        // even when the same plan is set again.
        this.currentContext = when (val current = this.currentContext) {
            null -> this.assembleContext(flightPlan)
            else -> {
                // The started flag carries over only when a plan with the same id is set again; a
                // different plan, or a plan that was never started, yields false.
                val wasStarted = flightPlan?.id == current.plan.id
                        && current.hasBeenStarted
                // The old context is stopped before it is destroyed, so the shared executor is
                // halted before the old context's teardown runs.
                current.stop().execute()
                current.destroy()

                // Re-construct the context.
                val newContext = this.assembleContext(flightPlan)
                        ?.also { it.hasBeenStarted = wasStarted }
                newContext ?: this.assembleContext(flightPlan)
            }
        }

        // Send the context out to any listeners.
        this.context.onNext(Optional(this.currentContext))
        // Listeners get the new context, or an empty Optional, before the caller does, and the
        // state stream switches to it at that moment.
        return this.currentContext
    }

    /** Flight plans are not validated on this platform; no alert is returned. */
    override fun validate(flightPlan: FlightPlan?): FlightPlanAlert? {
        return null
    }

    /** Retrieves the supported set of actions for the manager. */
    override fun getSupportedFlightActions(): SupportedFlightActions {
        return SupportedFlightActions(
                true,
                true,
                true,
                true,

                false,
                false,

                false,
                false)
    }

    /** Activates the flight plan. */
    override fun play(): Completable {
        // doOnError posts a Historic, Critical alert but still passes the error on to the
        // subscriber; with no context loaded, the call fails with NoFlightPlanLoadedException and
        // posts no alert.
        return this.currentContext?.play()
                ?.doOnError {
                    this.alertService.postAlert(
                            message = "Could not execute the flight plan: ${it.message}",
                            type = Alert.Type.Historic,
                            severity = Alert.Severity.Critical
                    )
                }
                ?: Completable.error(NoFlightPlanLoadedException())
    }

    /** Halts the flight plan. */
    override fun stop(): Completable {
        // With no context loaded, the stop goes straight to the shared executor, so a mission can
        // still be halted after the plan has been cleared.
        return this.currentContext?.stop() ?: executor.stop()
    }

    /** Assembles a new context to use for executing the flight plan. */
    private fun assembleContext(flightPlan: FlightPlan?) : DpsFlightPlanExecutionContext? {
        // A null plan is the only case that returns null, and setContext relies on this to clear
        // the current context.
        if (flightPlan == null) {
            log.d("Clearing out flight plan execution context")
            return null
        }

        log.d("Assigning flight plan execution context")

        // The aircraft and the flight controller are read when the context is built, so a context
        // built before the controller connects gets a null controller.
        val aircraft = this.componentRelay.aircraft

        // Resolve from the component scope, falling back to the root scope.
        val scope = this.scopeHolder.scope.get()
        // The service is looked up again for each new context rather than cached, and the root
        // scope is used when the component scope is null or has no binding.
        val service: FlightPlanService = scope?.get<FlightPlanService?>(FlightPlanService::class, null, null)
                ?: this.getKoin().rootScope.get(FlightPlanService::class, null, null)

        // Every context gets the same executor instance, so its error and update streams keep
        // flowing through the subscriptions set up in init across plan changes.
        return DpsFlightPlanExecutionContext(
                flightPlan,
                aircraft,
                this.executor,
                this.flightController,
                service
        )
    }

    /**
     * Initializes the manager for running flight plans on DJI platforms.
     */
    init {
        // Resolve from the component scope, falling back to the root scope.
        val scope = this.scopeHolder.scope.get()
        // The alert service is resolved only once, at construction, unlike the FlightPlanService
        // resolved in assembleContext.
        this.alertService = scope?.get<AlertService?>(AlertService::class, null, null)
                ?: this.getKoin().rootScope.get(AlertService::class, null, null)
        this.executor = DpsMissionExecutor(
                componentRelay.aircraft,
                missionControl
        )

        // Hook up the things that we're listening to currently.
        this.disposables += this.executor.stateUpdated.subscribe {
            this.log.i("Current mission state: $it")
        }

        // Hook up the things that we're listening to currently.
        this.disposables += hubService.activeMission.subscribe {
            // The flag is true while the hub reports an active mission and is read only by
            // isSupportedConfiguration.
            this.isConnectedToHub = it.value != null
        }

        // Pipe through errors.
        this.disposables += this.executor.onError.subscribe { error ->
            this.log.e("Received an error: ${error.errorCode} '${error.description}'")

            // Suppress any messages of a redundant nature.
            if (this.suppressAlertCodes.contains(error.errorCode) ||
                    this.suppressMessages.any { error.description.startsWith(it) }) {
                // Suppressed errors are still logged above but raise no alert; for example, error
                // code 255, or a description beginning with the listed waypoint prefix, is dropped
                // here.
                return@subscribe
            }

            // No type is passed here, unlike the Historic alert posted from play.
            this.alertService.postAlert(
                    message = "Could not execute the flight plan: ${error.errorCode} '${error.description}'",
                    severity = Alert.Severity.Critical
            )
        }

        // Log out updates whenever they take place.
        this.disposables += this.executor.onActionUpdated.subscribe {
            // A null update, or an action of any other type, falls to the final branch and is
            // logged as nothing.
            when (val mapping = it.value?.action) {
                is BaseFlightActionExecutionContext<*> -> {
                    // The safe cast sends actions that are not FlightPlanAction to the generic log
                    // line instead of throwing.
                    val flightPlanAction = mapping.action as? FlightPlanAction
                    if (flightPlanAction != null) {
                        this.log.i("Action updated: ${flightPlanAction.type} ${flightPlanAction.name} ${it.value?.state} subStep ${mapping.subStep}")
                    }
                    else {
                        this.log.i("Action updated but I don't know what it is")
                    }
                }
                is DpsHomeActionExecutionContext -> this.log.i("Action updated: Home")
                else -> this.log.i("Action updated to nothing")
            }
        }

        // Hook up the flight controller listener.
        this.disposables += flightControllerManager.connected.subscribe { fc ->
            this.flightController = fc
        }
    }

}
