/*
 * Wraps a FlightPlan in an execution context that exposes the plan's fields as BehaviorRelays,
 * creates one action context per plan action, and mirrors the mission executor's action and state
 * updates into those relays. Construction subscribes to the executor, selects the first action,
 * and, when a flight controller reports the drone flying, switches to the action nearest its
 * position. play builds missions through the subclass's buildMissions and hands them to the
 * executor. stop drops the executor subscriptions, which play restores. edit forces the Stopped
 * state and passes an exported copy of the plan to FlightPlanService.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.flightplanning.missions.Mission
import com.selbenex.pilotkit.model.flightplanning.missions.MissionExecutor
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Date

/**
 * Subclasses must supply buildMissions and may override the populate hooks to return their own
 * action context types.
 */
abstract class BaseFlightPlanExecutionContext(
        val plan: FlightPlan,
        private val flightPlanService: FlightPlanService,
        private val missionExecutor: MissionExecutor,
        flightController: FlightController?) : FlightPlanExecutionContext {

    override val id get() = plan.id

    override var hasBeenStarted: Boolean = false

    /**
     * Each relay starts from the plan's value at construction. export reads actions, homeLocation,
     * launchLocation and name back from these relays, so edits pushed into those four survive an
     * export.
     */
    override val createdAt: BehaviorRelay<Optional<Date>> = BehaviorRelay.createDefault(Optional(plan.createdAt))
    override val createdBy: BehaviorRelay<Optional<String>> = BehaviorRelay.createDefault(Optional(plan.createdBy))
    override val currentAction = BehaviorRelay.createDefault<Optional<FlightActionExecutionContext>>(Optional(null))
    override val currentActionState = BehaviorRelay.createDefault<Optional<FlightActionExecutionState>>(Optional(null))
    override val distance = BehaviorRelay.createDefault<Optional<Float>>(Optional(plan.distance))
    override val drone = BehaviorRelay.createDefault(Optional(plan.drone))
    override val flightTime = BehaviorRelay.createDefault<Optional<Float>>(Optional(plan.flightTime))
    override val homeLocation = BehaviorRelay.createDefault<Optional<Location>>(Optional(plan.homeLocation))
    /**
     * Shared singleton that stands for the return home and is offered as the next action after the
     * last plan action.
     */
    override val homeAction: HomeActionExecutionContext = BaseHomeActionExecutionContext.instance
    override val launchLocation = BehaviorRelay.createDefault(Optional(plan.launchLocation))
    override val name = BehaviorRelay.createDefault<Optional<String>>(Optional(plan.name))
    override val nextAction = BehaviorRelay.createDefault<Optional<FlightActionExecutionContext>>(Optional(null))
    override val source = BehaviorRelay.createDefault<Optional<String>>(Optional(plan.source))
    override val state = BehaviorRelay.createDefault<FlightPlanExecutionState>(FlightPlanExecutionState.Stopped)
    override val updatedAt = BehaviorRelay.createDefault<Optional<Date>>(Optional(plan.updatedAt))
    override val uploaded = BehaviorRelay.createDefault(Optional(plan.uploaded))
    override val terrainFollow = BehaviorRelay.createDefault<TerrainFollow>(TerrainFollow.default)

    /**
     * Built once, in the same order as plan.actions, so list indexes match plan order. A null
     * action list gives an empty list, and an unsupported action type throws during construction.
     * The populate hooks run here, inside the base constructor, before any subclass property has
     * been initialized.
     */
    final override val actionContexts: List<FlightActionExecutionContext> = plan.actions?.map {
        when (it) {
            is FlightPlanWaypoint -> populateWaypoint(it)
            is FlightPlanOrbit -> populateOrbit(it)
            is FlightPlanSectorSearch -> populateSectorSearch(it)
            is FlightPlanLineSearch -> populateLineSearch(it)
            is FlightPlanParallelSearch -> populateParallelSearch(it)
            is FlightPlanSurvey -> populateSurvey(it)
            else -> throw IllegalStateException("Cannot create execution context for ${it.type}")
        }
    } ?: listOf()

    /**
     * The initial value is the same list object as actionContexts.
     */
    override val actions = BehaviorRelay.createDefault<Optional<List<FlightActionExecutionContext>>>(Optional(actionContexts))

    override val bounds: Pair<Location, Location>? get() = plan.bounds;

    override val revId get() = plan.revId

    /**
     * Declared before the init blocks because Kotlin runs initializers top to bottom, and
     * subscribeToExecutor adds to this container.
     */
    private val disposables = CompositeDisposable()

    init {
        subscribeToExecutor()
    }

    private fun subscribeToExecutor() {
        // Subscribe to action and state updates from the mission executor.
        disposables += missionExecutor.onActionUpdated.subscribe {
            // Save the action, action state and terrain follow setting.
            currentAction.accept(Optional(it.value?.action))
            // The action state is cleared along with the action when the executor reports no
            // value.
            currentActionState.accept(Optional(it.value?.state))
            // Falls back to the default setting when the update carries none, as stop does.
            terrainFollow.accept(it.value?.terrainFollow ?: TerrainFollow.default)

            // Determine the next action, if any.
            val next = it.value?.action?.let { ac ->
                if (ac is OrbitActionExecutionContext || ac.currentEndAction == FlightActionEndAction.Hover) {
                    // Orbit contexts and actions whose end action is Hover report no next action.
                    return@let null
                }

                // Identity of the context is looked up in the plan-ordered list. With three
                // actions, index 0 gives action 1, index 1 gives action 2, index 2 gives
                // homeAction, and a context not in the list (-1) gives null.
                val index = actionContexts.indexOf(ac)
                when {
                    index >= 0 && index < actionContexts.size - 1 -> actionContexts.get(index + 1)
                    index == actionContexts.size - 1 -> homeAction
                    else -> null
                }
            }

            // Check if the next action has changed.
            if (nextAction.value?.value != next) {
                // Emits only on change, so subscribers of nextAction do not see repeated identical
                // values.
                nextAction.accept(Optional(next))
            }
        }

        // Pipe plan state updates from the mission executor into our own state relay.
        disposables += missionExecutor.onStateUpdated.subscribe {
            DsLog.d("Received a state update from the executor: $it")
            // Executor states pass through unchanged, including Playing, which select checks for.
            state.accept(it)
        }
    }

    /**
     * Runs after the first init block, so the executor subscriptions already exist when the
     * default action is set.
     */
    init {
        if (actionContexts.isNotEmpty()) {
            setAction(actionContexts.first())
        }

        // Check if the drone is already flying, and set the current action to the nearest one.
        flightController?.let { fc ->
            disposables += Observables.combineLatest(fc.isFlying, fc.location)
                    .take(1)
                    .subscribe { (isFlying, location) ->
                        if (isFlying) {
                            // The fold keeps the closest context and its distance, starting from
                            // null and Float.MAX_VALUE. For distances 120, 40 and 300 it ends
                            // holding the second context. Line and parallel searches have no
                            // location here and are skipped, so if no action has one the result
                            // stays null and the current action is kept.
                            val context = actionContexts.fold(
                                    Pair<FlightActionExecutionContext?, Float>(null, Float.MAX_VALUE)) { acc, ctx ->
                                val action = ctx.action
                                val actionLocation = when (action) {
                                    is FlightPlanWaypoint -> action.location
                                    is FlightPlanOrbit -> action.location
                                    is FlightPlanSurvey -> action.startLocation
                                    is FlightPlanSectorSearch -> action.location
                                    else -> null
                                }

                                actionLocation?.let {
                                    val distance = location.distanceTo(actionLocation)
                                    if (distance < acc.second) {
                                        Pair(ctx, distance)
                                    } else {
                                        acc
                                    }
                                } ?: acc
                            }.first

                            context?.let {
                                // Skips setAction when the nearest action is already current, so
                                // its action state is not cleared.
                                if (currentAction.value?.value != it) {
                                    setAction(it)
                                }
                            }
                        }
                    }
        }
    }

    override fun clean() {
        // Resets the dirty flags on the underlying plan and its actions. The action contexts are
        // not touched.
        plan.isDirty = false
        plan.actions?.forEach {
            it.isDirty = false
        }
    }

    /**
     * Fields other than these four are taken from the plan as it is. Each action comes from its
     * context's own export.
     */
    override fun export(): FlightPlan = plan.copy(
            actions = actions.value?.value?.map { it.export() },
            homeLocation = homeLocation.value?.value,
            launchLocation = launchLocation.value?.value,
            name = name.value?.value)

    /**
     * A null action list counts as not dirty.
     */
    override val isDirty: Boolean get() = plan.isDirty || plan.actions?.any { it.isDirty } ?: false

    /**
     * Runs in this order on subscribe: restore subscriptions if stop cleared them, emit Building,
     * build missions, then play them on the executor. A build failure emits Error, and doFinally
     * then emits Stopped on completion, error or disposal.
     */
    override fun play(): Completable = Completable.complete()
            .doOnSubscribe {
                // stop clears the container to size 0, so this check restores the executor
                // subscriptions only after a stop.
                if (disposables.size() == 0) {
                    subscribeToExecutor()
                }
                state.accept(FlightPlanExecutionState.Building)
            }
            .andThen(buildMissions())
            .doOnError { state.accept(FlightPlanExecutionState.Error(it)) }
            .flatMapCompletable(missionExecutor::play)
            .doFinally { state.accept(FlightPlanExecutionState.Stopped) }

    /**
     * A playing plan is stopped first. In every case the plan ends in the Selecting state once the
     * completable finishes.
     */
    override fun select(): Completable = (if (state.value == FlightPlanExecutionState.Playing) stop() else Completable.complete())
            .andThen(CompletableSource {
                state.accept(FlightPlanExecutionState.Selecting)
                it.onComplete()
            })

    /**
     * A newly chosen action has no execution state yet, so the state relay is reset.
     */
    final override fun setAction(action: FlightActionExecutionContext) {
        currentAction.accept(Optional(action))
        currentActionState.accept(Optional(null))
    }

    override fun stop(): Completable {
        // Clearing drops the executor subscriptions, so later action and state updates from the
        // executor are not mirrored into these relays until the plan is played again.
        disposables.clear()
        // Resets terrain follow here, because the cleared subscription no longer receives executor
        // updates.
        terrainFollow.accept(TerrainFollow.default)

        return missionExecutor.stop()
                .doOnError { DsLog.e("\u26d4\ufe0f Error stopping mission!", it) }
                .doFinally {
                    // Avoids emitting Stopped again when the plan is already stopped.
                    if (state.value != FlightPlanExecutionState.Stopped) {
                        state.accept(FlightPlanExecutionState.Stopped)
                    }
                }
    }

    override fun edit(): FlightPlanEditContext {
        if (state.value != FlightPlanExecutionState.Stopped) {
            state.accept(FlightPlanExecutionState.Stopped)
        }
        // The !! throws a NullPointerException if the service returns no edit context.
        return flightPlanService.setContext(this.export())!!
    }

    /**
     * Subscribed inside play after the Building state is emitted. Its error becomes the Error
     * state.
     */
    protected abstract fun buildMissions(): Single<out List<Mission>>

    /**
     * Overrides are called during base construction, so they must not rely on the subclass's own
     * properties.
     */
    protected open fun populateWaypoint(waypoint: FlightPlanWaypoint): WaypointActionExecutionContext =
            BaseWaypointActionExecutionContext(waypoint)

    protected open fun populateOrbit(orbit: FlightPlanOrbit): OrbitActionExecutionContext =
            BaseOrbitActionExecutionContext(orbit)

    protected open fun populateSurvey(survey: FlightPlanSurvey): SurveyActionExecutionContext =
            BaseSurveyActionExecutionContext(survey)

    protected open fun populateSectorSearch(sectorSearch: FlightPlanSectorSearch): SectorSearchActionExecutionContext =
        BaseSectorSearchActionExecutionContext(sectorSearch)

    protected open fun populateLineSearch(lineSearch: FlightPlanLineSearch): LineSearchActionExecutionContext =
        BaseLineSearchActionExecutionContext(lineSearch)

    protected open fun populateParallelSearch(parallelSearch: FlightPlanParallelSearch): ParallelSearchActionExecutionContext =
        BaseParallelSearchActionExecutionContext(parallelSearch)
}
