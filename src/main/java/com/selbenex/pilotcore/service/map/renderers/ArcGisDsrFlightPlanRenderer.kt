/*
 * Draws a DSR flight plan onto two ArcGIS overlays: markers and actions go on graphicsLayer, and
 * the lines linking them go on edgeLayer. After start, each edit context from the service replaces
 * the previous plan subscriptions. Home, actions and target are combined into redraw closures and
 * pushed through renderQueue, which runs them on the main scheduler. Each redraw clears everything
 * and rebuilds the chain home, actions, target, linking each element to the one before it. A
 * separate subscription follows the connected aircraft's execution state; it sets isFlying and,
 * when a running plan stops, leaves only the home marker.
 */
package com.selbenex.pilotcore.service.map.renderers

import com.sytenix.mapping.view.Graphic
import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.map.ArcGisEdge
import com.selbenex.pilotcore.model.map.ArcGisElementFactory
import com.selbenex.pilotcore.model.map.ArcGisInteractiveElement
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrTarget
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.dsr.contexts.DsrWaypointActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.map.SymbolRenderer
import com.selbenex.pilotkit.model.map.element.EdgeState
import com.selbenex.pilotkit.model.map.element.Element
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import org.koin.core.get

/**
 * Nothing is drawn until start is called; before that, no context or render closure is handled.
 */
class ArcGisDsrFlightPlanRenderer(
    private val flightPlanService: DsrFlightPlanService,
    private val onRotated: Flow<Double>,
) : SymbolRenderer, PilotCoreComponent {
    /**
     * Holds only edge graphics, kept apart from element graphics; drawEdges adds to it and
     * clearAll removes from it.
     */
    val edgeLayer = GraphicsOverlay(renderingMode = GraphicsRenderingMode.Dynamic)

    override val graphicsLayer =
        GraphicsOverlay(renderingMode = GraphicsRenderingMode.Dynamic)

    private val compositeDisposable = CompositeDisposable()
    private val planDisposables = CompositeDisposable()
    override val onElementAdded = PublishSubject.create<InteractiveElement>()
    override val onElementRemoved = PublishSubject.create<InteractiveElement>()
    /**
     * Closures may be emitted from any thread but run one by one, in order, on the main scheduler.
     * An exception inside one is logged and ends this subscription, so later closures are not run
     * until start is called again.
     */
    private val renderQueue = PublishSubject.create<() -> Unit>()
    private val flightPlanElements: ArrayList<ArcGisInteractiveElement> = ArrayList()
    private val flightPlanEdges: ArrayList<ArcGisEdge> = ArrayList()
    /**
     * Keeps the exact graphics list added for each element, so remove takes off those same
     * graphics.
     */
    private val elementGraphicsMap: MutableMap<Element, List<Graphic>> = LinkedHashMap()
    /**
     * Emits a manager only while the system state is Connected; every other state is filtered out.
     */
    private val flightPlanManager: Observable<FlightPlanManager> =
        get<SystemService>()
            .systemState
            .ofType<SystemState.Connected>()
            .map { it.system.aircraft.flightPlanManager }
    private val executionDisposables = CompositeDisposable()
    private var currentContext: DsrFlightPlanEditContext? = null
    private var activeAction: FlightActionContext? = null
    var homeLocation: Location? = null
    private var lastActions: List<FlightActionContext>? = null
    /**
     * Read by drawEdges to show edges into editable elements as inactive during a flight.
     */
    private var isFlying: Boolean = false

    override fun start() {
        // Drops subscriptions from an earlier start, so calling start twice does not handle each
        // emission twice.
        compositeDisposable.clear()

        compositeDisposable +=
            renderQueue.observeOn(Threads.mainScheduler).subscribeBy(
                onError = { ex -> log.e("Error while rendering the flight plan", ex) },
                onNext = { action -> action() },
            )

        compositeDisposable +=
            flightPlanService.context.subscribe { context ->
                handleFlightPlan(context.value)
            }
    }

    internal fun add(element: ArcGisInteractiveElement) {
        flightPlanElements.add(element)
        val graphics = element.graphics
        elementGraphicsMap[element] = graphics

        graphicsLayer.graphics.addAll(graphics)
        onElementAdded.onNext(element)
    }

    /**
     * Does not touch flightPlanElements. clearAll empties that list after its loop, because
     * removing entries while iterating would throw ConcurrentModificationException.
     */
    private fun remove(element: ArcGisInteractiveElement) {
        elementGraphicsMap.remove(element)?.let { g ->
            graphicsLayer.graphics.removeAll(g.toSet())
        }
        onElementRemoved.onNext(element)
    }

    private fun handleFlightPlan(context: DsrFlightPlanEditContext?) {
        activeAction = null
        currentContext = context

        if (context != null) {
            // Cancels the previous context's streams before new ones are attached, so an old plan
            // cannot redraw over the new one.
            planDisposables.clear()
            executionDisposables.clear()

            planDisposables +=
                Observables
                    .combineLatest(context.homeLocation, context.actions, context.target)
                    .subscribe { (home, actions, target) ->
                        renderQueue.onNext {
                            lastActions = actions.value
                            homeLocation = home.value

                            val actionsList = actions.value

                            val flightTarget = target.value

                            if (actionsList != null && flightTarget != null) {
                                drawFlightActions(
                                    homeLocation,
                                    actionsList.toMutableList<FlightActionContext>(),
                                    flightTarget,
                                )
                            } else {
                                clearAll()
                            }
                        }
                    }

            // Captured by the closure below and reset for each new context. It makes the
            // clear-to-home step happen only on the change from Playing to some other state. For
            // example, Playing then Paused clears once, and a later Stopped does nothing.
            var isRunningFlightPlan = false

            planDisposables +=
                flightPlanManager.switchMap { it.context }.subscribe { (context) ->
                    if (context != null) {
                        // Only the newest execution context's state stream drives isFlying.
                        executionDisposables.clear()
                        executionDisposables +=
                            context.state.observeOn(Threads.mainScheduler).subscribe { state ->
                                isFlying = state is FlightPlanExecutionState.Playing

                                if (isFlying) {
                                    isRunningFlightPlan = true
                                } else if (isRunningFlightPlan) {
                                    // A plan that stopped running leaves only the home marker on the map.
                                    isRunningFlightPlan = false
                                    clearAll()

                                    homeLocation?.let { home ->
                                        add(
                                            ArcGisElementFactory
                                                .createMarker(
                                                    MarkerType.Home,
                                                    home,
                                                ),
                                        )
                                    }
                                }
                            }
                    }
                }
        } else {
            // Queued rather than run directly, so it runs after any redraw closures already
            // waiting.
            renderQueue.onNext { clearAll() }

            planDisposables.clear()
            executionDisposables.clear()
        }
    }

    private fun drawFlightActions(
        homeLocation: Location?,
        actions: MutableList<FlightActionContext>,
        target: FlightPlanDsrTarget?,
    ) {
        clearAll()

        val elements = ArrayList<ArcGisInteractiveElement>()

        var previous: ArcGisInteractiveElement? = null

        if (homeLocation != null) {
            val first =
                ArcGisElementFactory.createMarker(
                    MarkerType.Home,
                    homeLocation,
                )
            elements.add(first)

            // Null when the list is empty or when the first action is not a waypoint edit context.
            val action = actions.getOrNull(0) as? DsrWaypointActionEditContext

            // A first waypoint at the home location is replaced by the home marker.
            if (action?.currentLocation.nearTo(homeLocation)) {
                actions.removeAt(0)
                // The home marker only becomes the start of the edge chain in this case. Otherwise
                // previous stays null and no edge leaves home.
                previous = first
            }
        }

        // Only full stops and the last action are drawn, and edges skip the others. Index i is
        // counted after any removal. For example, with [A full stop, B, C], A and C are drawn with
        // edges A to C.
        actions.forEachIndexed { i, action ->
            if (action.isFullStop || i == actions.lastIndex) {
                previous =
                    ArcGisElementFactory
                        .createFlightAction(action, i, onRotated)
                        .apply {
                            drawEdges(this, previous, R.color.magenta)
                            elements.add(this)
                        }
            }
        }

        // The target marker is linked in gray to whichever element was drawn last, if there is
        // one.
        target?.let {
            ArcGisElementFactory
                .createMarker(
                    MarkerType.DsrSite,
                    it.location,
                ).apply {
                    drawEdges(this, previous, R.color.gray_n70)
                    elements.add(this)
                }
        }

        // Elements go onto graphicsLayer only after all edges are built, in home, action, target
        // order, so listeners are notified in that order.
        elements.forEach {
            add(it)
        }
    }

    /**
     * Parameter i is a color resource id passed on to linkTo, not an index.
     */
    private fun drawEdges(
        element: ArcGisInteractiveElement,
        prevElement: ArcGisInteractiveElement?,
        i: Int,
    ) {
        prevElement
            ?.linkTo(element, onRotated, i)
            .let {
                // Results that are null or not an ArcGisEdge are ignored and never tracked.
                it as? ArcGisEdge
            }?.apply {
                flightPlanEdges.add(this)

                // Nothing is added when the primary graphic is null; otherwise every non-null
                // graphic of the edge is added.
                graphic?.let {
                    edgeLayer.graphics.addAll(graphics.filterNotNull())
                }

                if (element.isEditable && isFlying) {
                    state = EdgeState.Inactive
                }
            }
    }

    internal fun clearAll() {
        flightPlanElements.forEach {
            remove(it)
        }

        flightPlanElements.clear()

        flightPlanEdges.forEach {
            // Graphics leave the overlay before the edge is destroyed and disposed.
            edgeLayer.graphics.removeAll(it.graphics.toSet())
            it.destroy()
            it.dispose()
        }

        flightPlanEdges.clear()
    }
}
