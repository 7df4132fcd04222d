/*
 * Base flight plan manager that keeps the most recently connected flight controller and, on each
 * `setContext`, builds an execution context through the subclass's `createContext`. It then pipes
 * that context's state and terrain-follow data into its own long-lived streams, so observers keep
 * one subscription while contexts come and go. Errors from a context are logged and posted as
 * critical alerts. A controller must already have been connected before `setContext` can build a
 * context. `destroy` completes the streams and drops every subscription.
 */
package com.selbenex.pilotkit.manager.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAlert
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * An abstract class which provides common functionality for all flight plan manager implementations
 */
abstract class AbstractFlightPlanManager<T : FlightController>(
    flightControllerManager: FlightControllerManager<T>,
    private val alertService: AlertService,
) : FlightPlanManager {
    private companion object {
        /**
         * Used whenever the plan has no drone or that drone has no constraint; `maxGsd` is
         * computed through `calculateGSD` rather than given as a fixed number.
         */
        val DEFAULT_CONSTRAINT = DroneConstraint(
            ascentVelocity = 3.0f,
            descentVelocity = 3.0f,
            flightTime = 1200.0f,
            maximumAltitude = DroneConstraint.DEFAULT_MAXIMUM_ALTITUDE,
            maximumAngularVelocity = 15.0f,
            maximumVelocity = 15.0f,
            minimumAngularVelocity = 1.0f,
            minimumVelocity = 1.0f,
            photoTime = 2.0f,
            maxWind = 0.0f,
            maxGsd = SurveyActionContext.calculateGSD(
                altitude = 100.0f,
                principalPointXmm = 0f,
                focalLength = 1.0f,
                imageWidth = 1,
            ),
        )
    }

    /**
     * Replaced on each `setContext` call that has a connected controller, and cleared when the
     * plan is null; `play` and `stop` act only on this value.
     */
    private var currentContext: FlightPlanExecutionContext? = null
    /**
     * Only read when `setContext` runs, so connecting a controller later does not rebuild an
     * already loaded context.
     */
    private var flightController: T? = null

    /**
     * Starts with an empty `Optional` so new subscribers get a value at once, even before any plan
     * is loaded.
     */
    override val context = BehaviorSubject.createDefault(Optional<FlightPlanExecutionContext?>(null))
    override val state = BehaviorSubject.createDefault<FlightPlanExecutionState>(FlightPlanExecutionState.Stopped)
    override val terrainFollow = BehaviorRelay.createDefault(TerrainFollow.default)
    private val contextDisposables = CompositeDisposable()
    private val rxDisposable = CompositeDisposable()

    init {
        // The subscription is held in `rxDisposable` and dropped only by `destroy`.
        rxDisposable += flightControllerManager.connected
            .subscribe {
                flightController = it
            }
    }

    override fun isSupportedConfiguration(): Boolean = true

    override fun getSupportedFlightActions(): SupportedFlightActions =
        SupportedFlightActions(true, true, true, true, false, false, false, false)

    override fun getLoadedContext(): FlightPlanExecutionContext? {
        return currentContext
    }

    override fun setContext(flightPlan: FlightPlan?): FlightPlanExecutionContext? {
        // Clearing the subscriptions before stopping the old context means any state it emits
        // while stopping no longer reaches this manager's `state` or `terrainFollow`.
        state.onNext(FlightPlanExecutionState.Stopped)
        contextDisposables.clear()
        currentContext?.stop()?.execute()

        if (flightPlan == null) {
            currentContext = null
        } else {
            // A local copy is needed so the nullable `var` can be smart-cast to non-null.
            val flightController = this.flightController
            if (flightController != null) {
                val constraint = flightPlan.drone?.constraint ?: DEFAULT_CONSTRAINT
                val context = createContext(flightPlan, flightController, constraint)
                currentContext = context

                // Forwards every state; on an `Error` it also logs, posts a critical alert and
                // resets terrain following to its default.
                contextDisposables += context.state
                    .subscribe { state ->
                        this.state.onNext(state)

                        if (state is FlightPlanExecutionState.Error) {
                            val msg = "Could not execute the flight plan: ${state.exception?.message}"
                            DsLog.e(msg, state.exception)
                            postError(msg)

                            terrainFollow.accept(TerrainFollow.default)
                        }
                    }

                contextDisposables += context.terrainFollow
                    .subscribe { terrainFollow.accept(it) }
            } else {
                // In this branch `currentContext` is not reassigned.
                DsLog.w("Attempted to set the execution context, however no flight controller is connected")
                postError("No flight controller has been detected, please reconnect your drone")
            }
        }

        // Published after every call, including a null plan, so observers always see the outcome
        // of the latest `setContext`.
        context.onNext(Optional(currentContext))
        return currentContext
    }

    override fun play(): Completable {
        // With nothing loaded, the error surfaces only when the returned `Completable` is
        // subscribed.
        return currentContext?.play() ?: Completable.error(Exception("No flight plan context is loaded"))
    }

    override fun stop(): Completable {
        return currentContext?.stop() ?: Completable.error(Exception("No flight plan context is loaded"))
    }

    override fun destroy() {
        // Only the subjects are completed; the `terrainFollow` relay has no completion and is left
        // as is.
        context.onComplete()
        state.onComplete()
        rxDisposable.dispose()
        contextDisposables.dispose()
    }

    private fun postError(message: String) {
        // Every error from this class is posted as a historic alert with critical severity.
        alertService.postAlert(
            message,
            type = Alert.Type.Historic,
            severity = Alert.Severity.Critical,
        )
    }

    override fun validate(flightPlan: FlightPlan?): FlightPlanAlert? {
        // A null plan yields null, which callers read as having no issues.
        return flightPlan?.validate()
    }

    /**
     * Called only while a controller is connected, with either the plan's own constraint or the
     * default one.
     */
    protected abstract fun createContext(
        flightPlan: FlightPlan,
        flightController: T,
        constraint: DroneConstraint
    ): FlightPlanExecutionContext
}
