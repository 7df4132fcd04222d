/*
 * Draws a flight plan on a map and keeps it in step with the plan context, the execution state and
 * drone telemetry. Markers go in one graphics overlay and the edges between them go in a second.
 * start() subscribes to the flight-plan, DSR and hub-site streams. Only when there is no active
 * site and no DSR actions does it render an edit or execution context; otherwise it tears the
 * drawing down. All drawing is funnelled through renderQueue, which runs closures one at a time on
 * the main scheduler. Elements enter and leave through add and remove, which keep
 * elementGraphicsMap and the added/removed subjects in step. During execution, updateMarkers
 * recolours markers and edges and points a drone edge from droneMarker at the current target.
 */
package com.selbenex.pilotcore.service.map.renderers

import com.sytenix.mapping.view.Graphic
import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import com.sytenix.mapping.view.MapView
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.map.ArcGisEdge
import com.selbenex.pilotcore.model.map.ArcGisElementFactory
import com.selbenex.pilotcore.model.map.ArcGisFlightAction
import com.selbenex.pilotcore.model.map.ArcGisHomeMarker
import com.selbenex.pilotcore.model.map.ArcGisInteractiveElement
import com.selbenex.pilotcore.model.map.ArcGisMarkerElement
import com.selbenex.pilotcore.model.map.ArcGisSurveyElement
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.map.MapTouchHandler
import com.selbenex.pilotkit.model.map.SymbolRenderer
import com.selbenex.pilotkit.model.map.element.Edge
import com.selbenex.pilotkit.model.map.element.EdgeState
import com.selbenex.pilotkit.model.map.element.Element
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.element.MarkerElement
import com.selbenex.pilotkit.model.map.element.OrbitElement
import com.selbenex.pilotkit.model.map.element.SelectionMarkerElement
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow

class ArcGisFlightPlanRenderer(
    private val dsrFlightPlanService: DsrFlightPlanService,
    private val flightPlanService: FlightPlanService,
    private val hubService: HubService,
    private val systemService: SystemService,
    private val onRotated: Flow<Double>
) : Launchable, PilotCoreComponent, SymbolRenderer {

    /**
     * Held weakly so the renderer does not keep the MapView reachable; the mapView setter wraps
     * every assigned value, including null.
     */
    private var mapViewWR: WeakReference<MapView>? = null
    var mapTouchHandler: MapTouchHandler? = null

    /**
     * Last flying flag from the flight controller. A change triggers a full redraw, because
     * edit-mode elements and edges are drawn Inactive while flying.
     */
    private var isFlying = false
    private var currentContext: FlightPlanContext? = null
    private var currentActionContext: FlightActionContext? = null
    /**
     * State of the selected action's element, saved before drawFlightActions discards the elements
     * and reapplied to the rebuilt element. It is reset to null when no action context is
     * selected.
     */
    private var currentActionContextElementState: ElementState? = null
    /**
     * Action reported by the execution context's currentAction; handleFlightPlan resets it to
     * null.
     */
    private var activeAction: FlightActionExecutionContext? = null
    private var planHomeLocation: Location? = null

    /**
     * Action list last drawn. The plan subscription compares against it to skip redraws when the
     * list is equal. signalRedraw redraws from it, and null forces a redraw on the next emission.
     */
    private var lastActions: List<FlightActionContext>? = null

    /**
     * Holds marker and selection-marker graphics, while edgeLayer holds plan edges and the drone
     * edge.
     */
    override val graphicsLayer: GraphicsOverlay = GraphicsOverlay(listOf(), GraphicsRenderingMode.Dynamic)
    val edgeLayer: GraphicsOverlay = GraphicsOverlay(listOf(), GraphicsRenderingMode.Dynamic)

    override val onElementAdded: PublishSubject<InteractiveElement> = PublishSubject.create()
    override val onElementRemoved: PublishSubject<InteractiveElement> = PublishSubject.create()

    /**
     * actionRx holds subscriptions tied to the current active action and is cleared whenever that
     * action changes.
     */
    private val actionRx = CompositeDisposable()
    private val compositeDisposable = CompositeDisposable()
    /**
     * planDisposables is cleared on every handleFlightPlan, while redrawDisposables (shape
     * watchers) is cleared on every drawFlightActions.
     */
    private val planDisposables = CompositeDisposable()
    private val redrawDisposables = CompositeDisposable()

    private val flightPlanElements = mutableListOf<InteractiveElement>()
    private val flightPlanEdges = mutableListOf<ArcGisEdge>()

    /**
     * Selected edit action whose addedToPlan is not true. It is drawn in Editing state, without
     * edges, and numbered after the last plan action.
     */
    private var temporaryAction: FlightActionContext? = null

    private var flightPlanState: FlightPlanExecutionState? = null

    /**
     * Queue of drawing closures, observed on the main scheduler so that they run one after another
     * in posting order.
     */
    private val renderQueue = PublishSubject.create<() -> Unit>()

    /**
     * Edge from droneMarker to the current target. linkDroneToAction creates it lazily and
     * retargets it afterwards by assigning linkTo.
     */
    private var droneEdge: Edge? = null
    /**
     * Never passed to add, so it gets no graphics in graphicsLayer here. Its location serves as
     * the drone edge's start and as the reference for proximity checks.
     */
    private val droneMarker = ArcGisMarkerElement(MarkerType.Blank)

    private val selectionMarkers = mutableListOf<InteractiveElement>()
    /**
     * Filled only by checkState in the Selecting state, and emptied by clearSelectionMarkers.
     */
    private val stopMarkers = mutableMapOf<FlightActionContext, InteractiveElement>()

    /**
     * Graphics list captured at add time, so remove takes off the same list that add put in.
     */
    private val elementGraphicsMap = mutableMapOf<Element, List<Graphic>>()

    /**
     * Recomputed on each access: the first MarkerElement of type Home, or null when no home marker
     * is drawn.
     */
    private val homeMarker get() = flightPlanElements.firstOrNull { it is MarkerElement && it.type == MarkerType.Home }

    var mapView: MapView?
        get() = mapViewWR?.get()
        set(value) { mapViewWR = WeakReference(value) }

    override fun start() {
        // Drops the subscriptions of an earlier start call, so a second call does not leave two
        // sets running.
        compositeDisposable.clear()
        compositeDisposable += renderQueue
            .observeOn(Threads.mainScheduler)
            .subscribeBy(onError = {
                log.e("Error while rendering the flight plan", it)
            }, onNext = {
                try {
                    // The catch keeps one failing closure from ending the queue. In RxJava, an
                    // exception thrown from onNext would otherwise route to onError and dispose
                    // the subscription.
                    it()
                } catch (ex: Exception) {
                    log.e("‼️ Error while drawing home location", ex)
                }
            })

        // combineLatest waits for every source. The hub site starts with an empty Optional so that
        // the plan can render before any site emits. switchMap follows the actions of whichever
        // DSR context is current.
        compositeDisposable += Observable.combineLatest(
            flightPlanService.context,
            dsrFlightPlanService.context.switchMap { it.value?.actions.orNullOptional() },
            hubService.activeSite.startWithItem(Optional())
        ) { flightPlanContext, dsrActions, site ->
            Triple(flightPlanContext.value, dsrActions.value, site)
        }
            .observeOn(Threads.mainScheduler)
            .doOnError {
                log.e("‼️ Error while observing flight plan context", it)
            }
            .subscribe { (context, actions, site) ->
                try {
                    // Order of precedence: an active site hides the plan; otherwise non-empty DSR
                    // actions hide it; otherwise the context type decides. For example, an edit
                    // context with a site present still clears everything.
                    if (site.hasValue()) {
                        handleFlightPlan(null)
                    } else if (!actions.isNullOrEmpty()) {
                        handleFlightPlan(null)
                    } else when (context) {
                        is FlightPlanExecutionContext -> setExecutionContext(context)
                        is FlightPlanEditContext -> {
                            // On switching to editing, the drone edge and execution state are
                            // dropped, so markers do not keep execution colouring.
                            deleteDroneEdge()
                            flightPlanState = null
                            handleFlightPlan(context)
                        }
                        else -> handleFlightPlan(null)
                    }
                } catch (ex: Exception) {
                    log.e("‼️ Error while observing flight plan context", ex)
                }
            }

        // Each new system state or connected flight controller restarts the inner streams.
        // isFlying starts as false, and location is throttled to at most one value per second.
        compositeDisposable += systemService
            .systemState
            .switchMap { (((it as? SystemState.Connected)?.system?.aircraft?.flightControllerManager?.connected))
                .orEmpty() }
            .switchMap {
                Observables.combineLatest(
                    it.isFlying.distinctUntilChanged().startWithItem(false),
                    it.location.throttleLatest(1, TimeUnit.SECONDS)
                )
            }
            .observeOn(Threads.mainScheduler)
            .subscribe { (flying, droneLocation) ->
                if (isFlying != flying) {
                    isFlying = flying
                    signalRedraw()
                }

                // Moves the drone marker without a redraw. The new location is read the next time
                // updateMarkers or linkDroneToAction runs.
                droneMarker.location = droneLocation
            }
    }

    /**
     * A null context tears down every element, edge and subscription of the plan. A non-null
     * context keeps the drawn elements and rebuilds the subscriptions; elements are replaced when
     * its action list emits and differs from lastActions.
     */
    private fun handleFlightPlan(context: FlightPlanContext?) {
        activeAction = null
        currentContext = context
        // Selection markers belong to the previous plan's Selecting state.
        clearSelectionMarkers()

        if (context == null) {
            flightPlanElements.forEach { remove(it) }
            flightPlanElements.clear()

            flightPlanEdges.forEach {
                edgeLayer.graphics.removeAll(it.graphics.toSet())
                it.destroy()
                it.dispose()
            }
            flightPlanEdges.clear()

            // Resetting lastActions to null guarantees that the next plan's first action list is
            // drawn.
            planDisposables.clear()
            actionRx.clear()
            lastActions = null
            planHomeLocation = null
            temporaryAction = null
            return
        }

        log.d("Fx handleFlightPlan()")

        // Cleared before new subscriptions so the previous context's streams stop posting to the
        // queue.
        planDisposables.clear()

        actionRx.clear()
        // Pairs the action list with the selected action context. Non-edit contexts contribute an
        // empty optional, so actionContext is null for them.
        planDisposables += Observable
            .combineLatest(context.actions, (context as? FlightPlanEditContext)?.context.orNullOptional()) {
                optActions, optContext ->
                    optActions.value to optContext.value
            }
            .observeOn(Threads.mainScheduler)
            .subscribe { (actions, actionContext) ->
                renderQueue.onNext {
                    // The whole update runs inside renderQueue, so it is serialised with every
                    // other drawing step.
                    this.currentActionContext = actionContext
                    if (actionContext == null) {
                        currentActionContextElementState = null
                    }

                    // Lists are compared with equals. The home marker is redrawn after the actions
                    // because its edges attach to the first and last action elements, which were
                    // just replaced.
                    if (lastActions != actions) {
                        this.lastActions = actions
                        drawFlightActions(actions ?: emptyList())
                        drawHomeLocation()
                    }

                    // The temporary element is swapped only when the selection changes. An action
                    // already added to the plan is already among the plan elements and is not
                    // drawn twice.
                    if (actionContext != temporaryAction) {
                        deleteTemporaryAction()
                        if (actionContext != null && actionContext.addedToPlan != true) {
                            temporaryAction = actionContext
                            drawTemporaryAction()
                        }
                    }

                    // Runs on every emission, replacing the temporary element even when the
                    // selection is unchanged.
                    redrawTemporaryAction()
                }
            }

        // This stream is not observed on the main scheduler. The work is posted to renderQueue,
        // which moves it there.
        planDisposables += context.homeLocation.subscribe { optHome ->
            val home = optHome.value
            renderQueue.onNext {
                planHomeLocation = home
                drawHomeLocation()
            }
        }
    }

    /**
     * Rebuilds every action element and edge from scratch. The home marker is left to
     * drawHomeLocation.
     */
    private fun drawFlightActions(actions: List<FlightActionContext>) {
        log.d("Fx drawFlightActions()")

        // Saves the selected action's element state before the elements are destroyed, so
        // drawFlightAction can restore it.
        flightPlanElements.filterIsInstance<FlightActionElement>()
            .forEach {
                if (it.action == currentActionContext) {
                    currentActionContextElementState = it.state
                }
            }
        flightPlanElements.forEach { remove(it) }
        flightPlanElements.clear()

        flightPlanEdges.forEach {
            edgeLayer.graphics.removeAll(it.graphics.toSet())
            it.destroy()
            it.dispose()
        }
        flightPlanEdges.clear()

        // Shape watchers of the discarded elements are dropped, and drawFlightAction registers new
        // ones.
        redrawDisposables.clear()

        // Chains each element to the previous one, using 1-based indices. For example, three
        // actions get indices 1, 2 and 3 and edges 1→2 and 2→3. Elements are added in order only
        // after all of them are built.
        var last: ArcGisFlightAction? = null
        actions
            .mapIndexed { index, it ->
                drawFlightAction(it, last, index + 1)
                    .also { element -> last = element }
            }
            .forEach { add(it) }
    }

    /**
     * Builds one element and its incoming edge and wires selection for the context type; the
     * caller adds the element. With a null prevElement, as for the first action or the temporary
     * action, no edge is made.
     */
    private fun drawFlightAction(action: FlightActionContext, prevElement: ArcGisInteractiveElement?, index: Int): ArcGisFlightAction {
        log.d("Fx drawFlightAction()")

        val element = ArcGisElementFactory.createFlightAction(action, index, onRotated)

        if (action == currentActionContext) {
            // Restores the saved state, or falls back to Normal when none was saved.
            element.state = currentActionContextElementState ?: ElementState.Normal
        }

        // remove() takes this listener off again.
        mapTouchHandler?.addLongPressListener(element.onLongPressListener)

        (prevElement?.linkTo(element, onRotated) as? ArcGisEdge)?.run {
            flightPlanEdges.add(this)

            if (graphic != null) {
                edgeLayer.graphics.addAll(graphics.filterNotNull())
            }

            // An edge into an editable element is drawn Inactive while flying.
            if (element.isEditable && isFlying) {
                state = EdgeState.Inactive
            }
        }

        currentContext?.run {
            if (this is FlightPlanEditContext) {
                // In an edit context, selecting an element sets the edit action and deselecting
                // clears it. While flying, every element is made Inactive.
                element.onDeselect = { setAction(null) }
                element.onSelect = { if (action is FlightActionEditContext) setAction(action) }

                if (isFlying) {
                    element.state = ElementState.Inactive
                }

                // Survey polygons and line-search lines are watched so that a change in point
                // count rebuilds the plan.
                if (action is SurveyActionContext) {
                    subscribeForRedraw(action.polygon)
                } else if (action is LineSearchActionContext) {
                    subscribeForRedraw(action.redLine)
                }
            } else if (this is FlightPlanExecutionContext) {
                // In an execution context, select acts only on an Active element and only for
                // execution action contexts.
                element.flightPlanState = flightPlanState
                element.onSelect = onSelect@{
                    if (element.state != ElementState.Active) {
                        return@onSelect
                    }
                    if (action is FlightActionExecutionContext) {
                        setAction(action)
                    }
                }
            }
        }

        return element
    }

    /**
     * Debounced by 500 ms. The first value only records the point count; a later value with a
     * different count signals a redraw. For example, 4 → 5 points redraws, but moving a vertex
     * (still 4) does not, and 4 → null also redraws.
     */
    private fun subscribeForRedraw(observable: Observable<out Optional<List<Location>?>>) {
        var numPoints: Int? = null

        redrawDisposables += observable
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                val numUpdated = it.value?.size
                if (numPoints != null && numPoints != numUpdated) {
                    log.d("line/survey updated!")
                    signalRedraw()
                }
                numPoints = numUpdated
            }
    }

    /**
     * Removes the current home marker and every edge touching it, then rebuilds it from
     * planHomeLocation. If planHomeLocation is null, no home marker is drawn.
     */
    private fun drawHomeLocation() {
        homeMarker?.let {
            flightPlanEdges
                .filter { edge -> edge.owner == it || edge.linkTo == it }
                .run {
                    flightPlanEdges.removeAll(toSet())
                    forEach { edge ->
                        edgeLayer.graphics.removeAll(edge.graphics.toSet())
                        edge.destroy()
                        edge.dispose()
                    }
                }

            remove(it)
            flightPlanElements.remove(it)
        }

        // This flag is true only for an edit context while flying; the home marker and its edges
        // are then drawn Inactive.
        val isEditable = currentContext is FlightPlanEditContext && isFlying

        planHomeLocation?.let {
            val element = ArcGisElementFactory.createMarker(MarkerType.Home, it)
            element.state = if (isEditable) ElementState.Inactive else ElementState.Normal

            (currentContext as? FlightPlanExecutionContext)?.run {
                element.onSelect = { setAction(homeAction) }
            } ?: run { (element as ArcGisHomeMarker).isEditable = false }

            // Home links to the first element left in the list, normally the first plan action.
            flightPlanElements.firstOrNull()?.run {
                val edge = element.linkTo(this, onRotated) as ArcGisEdge
                edge.state = if (isEditable) EdgeState.Inactive else EdgeState.Normal
                flightPlanEdges.add(edge)
                edgeLayer.graphics.addAll(edge.graphics.filterNotNull())
            }

            // The last action links back to home unless it is an orbit. For example, with actions
            // A and B the edges are home→A, A→B and B→home; if B is an orbit, there is no B→home
            // edge.
            flightPlanElements
                .filterIsInstance<FlightActionElement>()
                .lastOrNull()
                ?.takeIf { it !is OrbitElement }
                ?.run {
                    val edge = linkTo(element, onRotated) as ArcGisEdge
                    edge.state = if (isEditable) EdgeState.Inactive else EdgeState.Normal
                    flightPlanEdges.add(edge)
                    edgeLayer.graphics.addAll(edge.graphics.filterNotNull())
                }

            // Home is added last, so it sits at the end of flightPlanElements; homeMarker finds it
            // by type, not by position.
            add(element)
        }
    }

    /**
     * Rebuilds the plan through handleFlightPlan, then adds execution subscriptions to
     * planDisposables so they end with the plan. A null context does nothing.
     */
    private fun setExecutionContext(context: FlightPlanExecutionContext?) {
        context ?: return

        log.d("Fx setExecutionContext(context)")

        deleteTemporaryAction()

        handleFlightPlan(context)

        // Set before the first state emission so that updateMarkers, which skips when the state is
        // null, already has a state to use.
        flightPlanState = FlightPlanExecutionState.Stopped

        planDisposables += context.state
            .observeOn(Threads.mainScheduler)
            .subscribe { state ->
                log.d("onStateUpdated -> FlightPlanExecutionState: ${state.asString()}")
                flightPlanState = state

                updateMarkers(context.actionContexts)

                if (state == FlightPlanExecutionState.Playing) {
                    // On Playing the edge is destroyed but the reference is kept, unlike
                    // deleteDroneEdge.
                    droneEdge?.destroy()
                }
            }

        // buffer(2, 1) yields overlapping pairs of consecutive states. For example, [Playing,
        // Stopped] disposes the drone edge. This subscription is not observed on the main
        // scheduler.
        planDisposables += context.state.buffer(2, 1)
            .filter { states -> states[0] == FlightPlanExecutionState.Playing && states[1] == FlightPlanExecutionState.Stopped }
            .subscribe { droneEdge?.dispose() }

        planDisposables += context.currentAction
            .distinctUntilChanged()
            .observeOn(Threads.mainScheduler)
            .subscribe { optAction ->
                val currentActiveAction = optAction.value
                log.d("currentAction: $currentActiveAction UPDATED)")

                // Compares with the last seen action, so a repeat does not rebuild the action
                // subscriptions.
                if (activeAction != currentActiveAction) {
                    activeAction = currentActiveAction

                    actionRx.clear()

                    updateMarkers(context.actionContexts)

                    if (currentActiveAction != null) {
                        // Changes to sub-step, stop point or stop-point selection each refresh all
                        // markers.
                        actionRx += Observables.combineLatest(
                            currentActiveAction.subStepObservable,
                            currentActiveAction.stopPoint,
                            currentActiveAction.stopPointSelected
                        )
                            .observeOn(Threads.mainScheduler)
                            .subscribe {
                                updateMarkers(context.actionContexts)
                            }
                    }
                }
            }
    }

    /**
     * Skips when there is no plan state. activeAction is read inside the queued closure, so the
     * value used is the one current when it runs.
     */
    private fun updateMarkers(actionContexts: List<FlightActionContext>) {
        flightPlanState?.let { flightPlanState ->
            renderQueue.onNext { updateMarkers(activeAction, actionContexts, flightPlanState) }
        }
    }

    /**
     * Colours markers and edges for the plan state. active falls back to the first action, and
     * with no actions foundActive starts true. After the active marker, later markers become
     * Selecting until a Hover end action (prevExecuted) or an orbit (foundActiveEnd) is passed.
     * For example, with A, B, C, D and B active and not hovering: A Inactive, B Active, C
     * Selecting; if C is an orbit, D is Inactive.
     */
    private fun updateMarkers(reportedActive: FlightActionContext?, actionContexts: List<FlightActionContext>, flightPlanState: FlightPlanExecutionState) {
        val active = reportedActive ?: actionContexts.firstOrNull()
        var foundActive = active === null
        var foundActiveEnd = false

        var prevExecuted = false
        clearSelectionMarkers()

        // Selecting is handled entirely by checkState. Every other state first resets Active
        // elements to Normal.
        if (checkState(flightPlanState, active)) return

        for ((markerIndex, actionContext) in actionContexts.withIndex()) {
            // Actions without a drawn marker are skipped, but they still consume an index.
            val marker = findMarkerFor(actionContext) ?: continue

            (marker as? ArcGisFlightAction)?.run {
                if (flightPlanState != this.flightPlanState) {
                    this.flightPlanState = flightPlanState
                }
            }

            if (actionContext == active) {
                if (actionContext is FlightActionExecutionContext) {
                    // Drone edge target, in order: this action's Active stop-point marker (index
                    // -1), then any Active selection marker (index subStep), then the action
                    // marker itself (its list index).
                    val selectedStopPointMarker =
                        selectionMarkers.firstOrNull { it.state == ElementState.Active }
                    val activeStopPointMarker = stopMarkers[actionContext]

                    if (activeStopPointMarker?.state == ElementState.Active) {
                        linkDroneToAction(activeStopPointMarker, -1)
                    } else if (selectedStopPointMarker != null) {
                        linkDroneToAction(selectedStopPointMarker, actionContext.subStep)
                    } else {
                        linkDroneToAction(marker, markerIndex)
                    }
                } else {
                    linkDroneToAction(marker, markerIndex)
                }
                if (marker.state != ElementState.Active) {
                    marker.state = ElementState.Active
                }

                // A Hover end action draws the active marker's edges Inactive.
                if (actionContext.currentEndAction != FlightActionEndAction.Hover) {
                    marker.edges.forEach { it?.state = EdgeState.Normal }
                } else {
                    marker.edges.forEach { it?.state = EdgeState.Inactive }
                }

                foundActive = true
            } else {
                if (actionContext is FlightActionExecutionContext) {
                    // Stop-point selection is cleared on every action that is not active.
                    actionContext.isStopPointSelected = false
                }
                if (marker.isEditable && isFlying) {
                    if (marker.state != ElementState.Inactive) {
                        marker.state = ElementState.Inactive
                    }
                    marker.edges.forEach { it?.state = EdgeState.Inactive }
                } else if (foundActive && !foundActiveEnd && !prevExecuted) {
                    if (marker is ArcGisSurveyElement) {
                        marker.reset()
                    }
                    if (marker.state != ElementState.Selecting) {
                        marker.state = ElementState.Selecting
                    }
                    marker.edges.forEach { it?.state = EdgeState.Normal }
                } else {
                    marker.state = ElementState.Inactive
                    marker.edges.forEach { it?.state = EdgeState.Inactive }
                }
            }

            // Also evaluated for the active action itself, so a hovering or orbiting active action
            // ends the Selecting run.
            if (foundActive) {
                when {
                    actionContext.currentEndAction == FlightActionEndAction.Hover -> prevExecuted = true
                    actionContext is OrbitActionContext -> foundActiveEnd = true
                }
            }
        }

        // passedOrbit receives foundActiveEnd.
        updateHomeMarker(actionContexts, active, reportedActive, foundActiveEnd)
    }

    /**
     * Takes selection graphics straight off graphicsLayer, since they never went through add.
     */
    private fun clearSelectionMarkers() {
        selectionMarkers.forEach {
            it.graphic?.run { graphicsLayer.graphics.remove(this) }
        }
        selectionMarkers.clear()
        stopMarkers.clear()
    }

    /**
     * Returns true only for Selecting, which tells updateMarkers to stop.
     */
    private fun checkState(flightPlanState: FlightPlanExecutionState, active: FlightActionContext?): Boolean {
        when (flightPlanState) {
            // Every non-Active element becomes Selecting, and the active action's marker is set
            // Active. Selection-marker graphics are added to graphicsLayer and tracked so that
            // clearSelectionMarkers can remove them. Stop-point markers are recorded per action.
            FlightPlanExecutionState.Selecting -> flightPlanElements.forEach { marker ->
                if (marker.state != ElementState.Active) {
                    marker.state = ElementState.Selecting
                }

                if (active != null && findMarkerFor(active) == marker) {
                    marker.state = ElementState.Active
                }

                (marker as? SelectionMarkerElement)?.let { selectionElement ->
                    selectionElement.selectionMarkers.forEach {
                        val graphic = it.graphic ?: return@forEach
                        graphicsLayer.graphics.add(graphic)
                    }

                    selectionMarkers.addAll(selectionElement.selectionMarkers)
                }

                (marker as? FlightActionElement)?.let { actionElement ->
                    val stopPointMarker = actionElement.stopPointMarker
                    val action = actionElement.action
                    if (action != null && stopPointMarker != null) {
                        stopMarkers[action] = stopPointMarker
                    }
                }
            }
            else -> flightPlanElements.forEach { marker ->
                if (marker.state == ElementState.Active) {
                    marker.state = ElementState.Normal
                }
            }
        }

        return flightPlanState != FlightPlanExecutionState.Selecting
    }

    /**
     * Home edges are Normal only when the active action is the first one, its sub-step is 0 if it
     * is an execution context, and the drone is near the plan home. For example, with the second
     * action active the edges are Inactive.
     */
    private fun updateHomeMarker(contexts: List<FlightActionContext>, active: FlightActionContext?, reportedActive: FlightActionContext?, passedOrbit: Boolean) {
        homeMarker?.let {
            var state = when {
                contexts.firstOrNull() != active -> EdgeState.Inactive
                active is FlightActionExecutionContext && active.subStep != 0 -> EdgeState.Inactive
                else -> EdgeState.Normal
            }

            if (state == EdgeState.Normal && !droneMarker.location.nearTo(planHomeLocation)) {
                state = EdgeState.Inactive
            }

            it.edges.forEach { edge -> edge?.state = state }

            // A reported home action links the drone to home. Otherwise an Active home drops to
            // Inactive after an orbit, or to Normal.
            if (reportedActive is HomeActionExecutionContext) {
                linkDroneToAction(it, -1)
            } else if (it.state == ElementState.Active) {
                it.state = if (passedOrbit) {
                    ElementState.Inactive
                } else ElementState.Normal
            }
        }
    }

    private fun linkDroneToAction(marker: InteractiveElement, index: Int) {
        // No edge is drawn when the drone lies on the target action or within the 2.7e-05
        // tolerance passed to nearTo.
        if ((marker as? ArcGisFlightAction)?.intersects(droneMarker.location) == true || droneMarker.location.nearTo(marker.location, 2.7e-05)) {
            deleteDroneEdge()
            return
        }

        // Index 0 (the first list position) shows no edge while the drone is at the plan home, and
        // builds a new edge with the ArcGisEdge constructor. Other indices use droneMarker.linkTo
        // with the edgeActive colour.
        if (index == 0) {
            if (droneMarker.location.nearTo(planHomeLocation)) {
                deleteDroneEdge()
            } else {
                droneEdge?.linkTo = marker
                if (droneEdge == null) {
                    droneEdge = ArcGisEdge(droneMarker, marker, onRotated)
                    edgeLayer.graphics.addAll(droneEdge?.graphics?.filterNotNull() ?: emptyList())
                }
            }
        } else {
            droneEdge?.linkTo = marker
            if (droneEdge == null) {
                droneEdge = droneMarker.linkTo(marker, onRotated, R.color.edgeActive)
                edgeLayer.graphics.addAll(droneEdge?.graphics?.filterNotNull() ?: emptyList())
            }
        }
    }

    /**
     * Matches the first FlightActionElement whose action equals the context. With a null context,
     * any element that is not a FlightActionElement also matches, because the safe cast yields
     * null.
     */
    private fun findMarkerFor(context: FlightActionContext?): InteractiveElement? {
        return flightPlanElements.firstOrNull { (it as? FlightActionElement)?.action == context }
    }

    /**
     * Unlike removeTemporaryAction, this also forgets the action, so the next selection comparison
     * treats it as new.
     */
    private fun deleteTemporaryAction() {
        removeTemporaryAction()
        temporaryAction = null
    }

    private fun deleteDroneEdge() {
        // Disposed, removed and nulled, so the next link creates a fresh edge.
        droneEdge?.apply {
            dispose()
            edgeLayer.graphics.removeAll(graphics.toSet())
        }
        droneEdge = null
    }

    private fun removeTemporaryAction() {
        temporaryAction?.run { findMarkerFor(this) }?.also {
            flightPlanElements.remove(it)
            remove(it)
        }
    }

    /**
     * Numbered one past the plan size; for example, with 3 actions the temporary one is 4. It is
     * drawn without an incoming edge.
     */
    private fun drawTemporaryAction() {
        temporaryAction?.run {
            val index = (lastActions?.size ?: 0) + 1
            val element = drawFlightAction(this, null, index)
            element.state = ElementState.Editing
            add(element)
        }
    }

    private fun redrawTemporaryAction() {
        removeTemporaryAction()
        drawTemporaryAction()
    }

    private fun signalRedraw() {
        // Queues a full rebuild from lastActions, then the home marker and the temporary action;
        // with no list drawn yet, only the latter two run.
        renderQueue.onNext {
            lastActions?.let { drawFlightActions(it) }
            drawHomeLocation()
            redrawTemporaryAction()
        }
    }

    /**
     * Records the element, keeps its graphics for remove, draws them and notifies subscribers.
     */
    private fun add(element: InteractiveElement) {
        flightPlanElements.add(element)
        val graphics = element.graphics
        elementGraphicsMap[element] = graphics
        graphicsLayer.graphics.addAll(graphics)
        onElementAdded.onNext(element)
    }

    /**
     * Does not take the element out of flightPlanElements; callers do that. Graphics are removed
     * before destroy is called.
     */
    private fun remove(element: InteractiveElement) {
        elementGraphicsMap.remove(element)?.let { graphicsLayer.graphics.removeAll(it.toSet()) }
        mapTouchHandler?.removeLongPressListener((element as? FlightActionElement)?.onLongPressListener)
        onElementRemoved.onNext(element)
        element.destroy()
    }
}
