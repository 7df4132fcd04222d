/*
 * Runs a flight plan through a DJI mission executor instead of the base class's own mission
 * handling: the base gets a NullMissionExecutor and an empty mission list, while play builds
 * missions from the aircraft's current location and hands them to executor. The init block mirrors
 * executor state and action updates into the base relays for state, current action, action state
 * and next action, and turns executor errors into an Error state. select and stop go through the
 * executor before setting state, and destroy ends the init subscriptions.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toLocation
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseFlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.flightplanning.missions.Mission
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.products.Aircraft
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

internal class DpsFlightPlanExecutionContext(
	plan: FlightPlan,
	private val aircraft: Aircraft,
	private val executor: DpsMissionExecutor,
	fc: FlightController?,
	flightPlanService: FlightPlanService
) : BaseFlightPlanExecutionContext(
	plan,
	flightPlanService,
	NullMissionExecutor(),
	fc
), DpsComponent {
	/**
	 * Holds the init subscriptions; only destroy disposes it, clean leaves it alone.
	 */
	private val disposable = CompositeDisposable()

	override val actions = BehaviorRelay.createDefault(Optional(actionContexts))
	override val homeAction = DpsHomeActionExecutionContext.instance

	private val dpsMissionBuilder = FlightMissionBuilder(plan.drone)

	/**
	 * Empty so the base class has nothing to run; the real missions come from dpsMissionBuilder in
	 * play.
	 */
	override fun buildMissions(): Single<out List<Mission>> {
		return Single.just(listOf())
	}

	init {
		// Subscribe to state updates and emit the new states.
		disposable += Observables.combineLatest(
			executor.stateUpdated,
			executor.onActionUpdated.startWithItem(Optional(null))
		).subscribe { (missionState, action) ->
			val newState = missionState.toFlightPlanExecutionState()
			// combineLatest emits only once both sources have emitted, so seeding action updates
			// with an empty Optional lets state changes through before any action update arrives.
			if (state.value != newState) state.accept(newState)
			// While the mission is not running, only state is mirrored and the action relays keep
			// their last values.
			if (!missionState.isRunning()) return@subscribe

			// Each relay is written only when its value changes, to avoid repeated emissions of
			// the same value.
			if ((currentAction.value?.value) != action.value?.action) {
				currentAction.accept(Optional(action.value?.action))
			}

			if (currentActionState.value?.value != action.value?.state) {
				currentActionState.accept(
					Optional(
						action.value?.state
					)
				)
			}

			val nextAction = action.value?.action?.let { it ->
				// Orbit actions have no known next action.
				if (it is OrbitActionExecutionContext) null

				// Neither do actions that end in a hover.
				else if (it.currentEndAction == FlightActionEndAction.Hover) null

				else {
					// The following action in the list, or the home action
					// after the last one.
					val nextIndex = actionContexts.indexOf(it)
					// With three actions and the current one at index 1, the next is
					// actionContexts[2]; at index 2 it is homeAction; an action missing from the
					// list gives index -1 and so null.
					if (nextIndex >= 0 && nextIndex < actionContexts.count() - 1)
						actionContexts[nextIndex + 1]
					else if (nextIndex == actionContexts.count() - 1)
						homeAction
					else
						null
				}
			}

			if (this.nextAction.value?.value != nextAction) {
				this.nextAction.accept(Optional(nextAction))
			}
		}

		// Errors are wrapped in a DpsException tagged "flightExecution", replacing whatever state
		// was current.
		disposable += executor.onError.subscribe { error ->
			this.state.accept(FlightPlanExecutionState.Error(DpsException("flightExecution", error)))
		}
	}

	/**
	 * Dispose of any resources needed. This doesn't do the same thing as [clean].
	 */
	fun destroy() = disposable.dispose()

	override fun play(): Completable {
		// Completes only after the executor's Completable succeeds, which is also when
		// hasBeenStarted is set; a failure there fails this Completable without changing state.
		return Completable.create { shell ->
			try {
				this.state.accept(FlightPlanExecutionState.Playing)
				// Playing is set and the action state cleared before the missions are built, so a
				// build failure moves the state from Playing to Error.
				this.currentActionState.accept(Optional(null))
				val aircraftLocation = aircraft.flightController.state.aircraftLocation
				val altitude = aircraftLocation.altitude
				val location = aircraftLocation!!.toLocation()!!
				val missions = dpsMissionBuilder.build(this, DroneLocation(altitude, location))
				// The current action, if any, is passed along with the freshly built missions.
				executor.execute(missions, currentAction.value?.value).execute(
					{ shell.tryOnError(it) },
					{
						hasBeenStarted = true
						shell.onComplete()
					}
				)
			} catch (e: Exception) {
				// Any exception thrown while reading the location or building missions, including
				// from the !! checks, is recorded as Error, logged and emitted.
				this.state.accept(FlightPlanExecutionState.Error(e))
				log.e("Failed to begin execution of the flight plan:", e)
				shell.tryOnError(e)
			}
		}
	}

	/**
	 * Stops the flight plan if it is playing and sets the state to Selecting.
	 */
	override fun select(): Completable {
		// Only a playing plan is stopped; from any other state this goes straight to Selecting.
		return when {
			state.value == FlightPlanExecutionState.Playing -> stop()
			else -> Completable.complete()
		}.andThen(CompletableSource { shell ->
			this.state.accept(FlightPlanExecutionState.Selecting)
			shell.onComplete()
		})
	}

	/**
	 * Tells the Aircraft to stop performing the current flight plan and sets
	 * the state to Stopped.
	 */
	override fun stop() = executor.stop().doFinally {
		// doFinally runs on success, error or disposal, so state ends as Stopped even when the
		// executor's stop fails.
		if (this.state.value != FlightPlanExecutionState.Stopped) {
			this.state.accept(FlightPlanExecutionState.Stopped)
		}
	}

	override val isDirty: Boolean
		get() = plan.isDirty || plan.actions?.any { it.isDirty } ?: false

	/**
	 * Marks the plan and all of its actions as not dirty.
	 */
	override fun clean() {
		plan.isDirty = false
		plan.actions?.forEach {
			it.isDirty = false
		}
	}
}
