/*
 * Turns gestures on a map view into selection, dragging and tap handling for interactive map
 * elements. Down, up, long-press and pan events are merged into one flow and collected on a
 * main-dispatcher scope. That same scope runs the element add, remove, state and tap
 * notifications, so they and the gestures update the shared selection and drag flags one after
 * another. A down records which touch point of the selected element is under the finger and resets
 * the drag flags. A pan either drags that element or reports a map drag. The up then hands off to
 * the touch point, deselects, or reports a plain map tap with its location. Calling destroy
 * cancels the scope, which ends all of this.
 */
package com.selbenex.pilotcore.service.map

import android.view.MotionEvent
import com.sytenix.geometry.Point
import com.sytenix.mapping.view.DoubleXY
import com.sytenix.mapping.view.DownEvent
import com.sytenix.mapping.view.Graphic
import com.sytenix.mapping.view.LongPressEvent
import com.sytenix.mapping.view.MapView
import com.sytenix.mapping.view.PanChangeEvent
import com.sytenix.mapping.view.UpEvent
import com.sytenix.mapping.view.extensions.motionEvent
import com.selbenex.pilotcore.common.extension.toPoint
import com.selbenex.pilotcore.model.map.ArcGisInteractiveElement
import com.selbenex.pilotcore.model.map.ArcGisMapState
import com.selbenex.pilotcore.model.map.ArcGisOffScreenIndicatorElement
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.common.extension.toScreenCoordinate
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapTouchHandler
import com.selbenex.pilotkit.model.map.TouchPoint
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.service.system.ViewSourceService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import android.graphics.Point as AndroidPoint

/**
 * Taps on interactive elements are ignored until the connection flow has emitted true, and when
 * isIq is set a second tap never switches an element to Editing.
 */
class ArcGisTouchHandler(
    private val mapView: MapView,
    private val viewSourceService: ViewSourceService,
    isOpsHubConnected: Flow<Boolean>,
    private val mapStateFlow: StateFlow<ArcGisMapState>,
    private val setMapCenter: suspend (Point) -> Unit,
    private val onElementStateChanged: (Pair<ArcGisInteractiveElement, ElementState>) -> Unit,
    private val onMapDrag: () -> Unit,
    private val onMapTouchUp: (AndroidPoint, Location?) -> Unit,
    private val isIq: Boolean
) : MapTouchHandler, Destroyable {
    private companion object {
        /**
         * The touch tolerance, in screen-points, for identifying an interactive element.
         */
        const val TOUCH_TOLERANCE_DP = 10.0
    }

    /**
     * Normally set through select, but notifyElementStateChange can assign it directly without
     * calling select on the element.
     */
    private var selectedElement: InteractiveElement? = null

    /**
     * Reset on every down and set by the first element drag, so later pans in the same gesture
     * keep going to the element even if dragDisabled turns false.
     */
    private var hasDraggedElement = false

    /**
     * Reset on every down; once a pan moves the map, the following up is not treated as a tap.
     */
    private var hasDraggedMap = false

    /**
     * Touch point of the selected element that was under the finger at the last down, or null if
     * the down landed elsewhere; select resets it.
     */
    private var selectedTouchPoint: TouchPoint? = null
    /**
     * A set, so adding the same listener instance twice keeps one entry and a single remove drops
     * it.
     */
    private val longPressListeners = mutableSetOf<(LongPressEvent) -> Unit>()

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the gesture collection,
     * and exceptions go to the logging handler.
     */
    private val mainSupervisorScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + DsLog.exceptionHandler)
    /**
     * Started eagerly so the value is current before the first touch; it reads false until the
     * view source config emits.
     */
    private val isSecondary: StateFlow<Boolean> =
        viewSourceService.viewSourceConfig
            .map { it.secondary is ViewSource.Map }
            .asFlow()
            .stateIn(mainSupervisorScope, SharingStarted.Eagerly, false)

    /**
     * Converted to a StateFlow so notifyElementTapped can read the latest value synchronously.
     */
    private val isOpsHubConnected =
        isOpsHubConnected.stateIn(mainSupervisorScope, SharingStarted.Eagerly, false)

    private val gestureEvents: Flow<GestureEvent> = merge(
        mapView.onDown.map { GestureEvent.Down(it) },
        mapView.onUp.map { GestureEvent.Up(it) },
        mapView.onLongPress.map { GestureEvent.LongPress(it) },
        mapView.onPan.map { GestureEvent.Pan(it) }
    )

    /**
     * Stops gesture collection and cancels pending notification coroutines; registered long-press
     * listeners are not cleared.
     */
    override fun destroy() {
        mainSupervisorScope.cancel()
    }

    init {
        // onEach runs each event to completion before taking the next, so a down's suspending hit
        // test finishes before its matching up is handled.
        gestureEvents
            .onEach {
                when (it) {
                    is GestureEvent.Down -> onDown(it.event)
                    is GestureEvent.Up -> onUp(it.event, selectedElement, selectedTouchPoint)
                    is GestureEvent.LongPress -> longPressListeners.forEach { listener -> listener(it.event) }
                    is GestureEvent.Pan -> {
                        // Not allowed to drag the map if we're dragging an element
                        if (dragDisabled() || hasDraggedElement) {
                            // Only moves the element when the down hit its touch point. For
                            // example, touching the selected draggable element makes dragDisabled
                            // true and the pan drags it.
                            if (selectedTouchPoint != null) {
                                dragIfSelected(it.event.motionEvent)
                            }
                        } else {
                            // Reached only when drag is allowed and no element has been dragged in
                            // this gesture.
                            onMapDrag()
                            hasDraggedMap = true
                        }
                    }
                }
            }.launchIn(mainSupervisorScope)
    }


    /**
     * Uses clearSelection(false), so deselect is never called on an element that is already gone.
     */
    fun notifyElementRemoved(element: InteractiveElement) {
        mainSupervisorScope.launch {
            if (element is ArcGisInteractiveElement) {
                if (element == selectedElement) {
                    clearSelection(false)
                }
            }
        }
    }

    /**
     * Only an element arriving in Editing that isn't already selected triggers select, which
     * deselects any previous selection.
     */
    fun notifyElementAdded(element: InteractiveElement) {
        mainSupervisorScope.launch {
            if (element is ArcGisInteractiveElement) {
                if (element.state == ElementState.Editing && element != selectedElement) {
                    // Select an added element that arrives in the editing state.
                    select(element)
                }
            }
        }
    }

    /**
     * Every state change is forwarded first; selection is then synced. Leaving Editing, Selected
     * and Active drops the selection, and entering Editing adopts the element without calling
     * select on it.
     */
    fun notifyElementStateChange(element: InteractiveElement, state: ElementState) {
        mainSupervisorScope.launch {
            if (element is ArcGisInteractiveElement) {

                onElementStateChanged(element to state)

                val isElementStateSelected =
                    state == ElementState.Editing || state == ElementState.Selected || state == ElementState.Active
                if (selectedElement == element && isElementStateSelected.not()) {
                    select(null)
                } else if (selectedElement != element && state == ElementState.Editing) {
                    selectedElement = element
                }
            }
        }
    }


    /**
     * The getter is true if either pan or zoom is on (pan on, zoom off gives true); the setter
     * always sets both to the same value.
     */
    override var isDragEnabled: Boolean
        get() = mapView.interactionOptions.run { isPanEnabled || isZoomEnabled }
        set(value) {
            mapView.interactionOptions.apply {
                isPanEnabled = value
                isZoomEnabled = value
            }
        }

    /**
     * Called when an element on the map is tapped. If the tapped interactive element is already selected and is
     * editable, its state will be updated to [ElementState.Editing].
     */
    fun notifyElementTapped(element: InteractiveElement) {
        // An ops hub that isn't connected or a locked selection blocks any change; off-screen
        // indicators recenter the map instead.
        mainSupervisorScope.launch {
            if (element is ArcGisInteractiveElement) {
                if (!isOpsHubConnected.value)
                    return@launch


                if (selectedElement?.lockSelection == true) {
                    return@launch
                }

                if (selectedElement != element) {
                    select(element)
                } else {
                    if (element.isEditable && !isIq) {
                        element.state = ElementState.Editing
                    }
                }
            } else if (element is ArcGisOffScreenIndicatorElement) {
                // On a StateFlow, first returns the current state at once.
                val mapState = mapStateFlow.first()
                if (!mapState.isLocked) {
                    setMapCenter(element.remoteElementLocation.toPoint())
                }
            }
        }
    }

    fun locationFromEvent(event: MotionEvent): Location? = locationFromPoint(event.toPoint())

    /**
     * Returns null when the screen point maps to no location; otherwise the point is projected
     * before it is converted to a Location.
     */
    fun locationFromPoint(point: AndroidPoint): Location? = mapView.screenToLocation(
        point.toScreenCoordinate()
    )?.projectGeometry()?.toLocation()

    /**
     * A null listener is ignored.
     */
    override fun addLongPressListener(listener: ((LongPressEvent) -> Unit)?) {
        listener ?: return
        longPressListeners.add(listener)
    }

    override fun removeLongPressListener(listener: ((LongPressEvent) -> Unit)?) {
        listener ?: return
        longPressListeners.remove(listener)
    }

    /**
     * The hit test runs before the drag flags are reset.
     */
    private suspend fun onDown(event: DownEvent) {
        val elementAndTouchPoint = getElementTouchPointAtScreenCoordinate(event.screenCoordinate)

        hasDraggedElement = false
        hasDraggedMap = false

        // Turning off map interaction while the selected element is pressed, or while the map is
        // the secondary view, stops the map from panning under the finger; onUp turns it back on.
        if ((elementAndTouchPoint != null && elementAndTouchPoint.element == selectedElement) || isSecondary.value) {
            setInteractionsEnabled(false)
        }

        // Touch points of other element types get onDown directly and leave the selection
        // unchanged.
        if (elementAndTouchPoint != null && elementAndTouchPoint.element !is ArcGisInteractiveElement) {
            elementAndTouchPoint.touchPoint.onDown()
        } else {
            handleSelectionTouch(elementAndTouchPoint)
        }
    }


    private suspend fun onUp(
        event: UpEvent,
        selectedElement: InteractiveElement?,
        selectedTouchPoint: TouchPoint?,
    ) {
        // Runs first so that no early return below leaves the map frozen.
        setInteractionsEnabled(true)
        // On the secondary map, any tap only swaps the primary and secondary view sources.
        if (isSecondary.value) {
            viewSourceService.swapPrimarySecondarySources()
        } else if (selectedElement == null) {
            if (hasDraggedMap) {
                return
            }
            findAndOnUpElement(event)
        } else {
            if (selectedTouchPoint != null) {
                // The touch point's onUp result decides whether the gesture ends the selection,
                // unless the selection is locked.
                if (selectedTouchPoint.onUp() && selectedElement.lockSelection.not()) {
                    select(null)
                }
            } else {
                // A tap away from the selected element deselects it and is then handled as a fresh
                // tap at the same coordinate.
                if (selectedElement.lockSelection.not() && hasDraggedMap.not()) {
                    select(null)
                    findAndOnUpElement(event)
                }
            }
        }
    }

    /**
     * Runs a second hit test at the up position; if nothing is hit and the map wasn't dragged, the
     * caller gets the screen point and its location, which may be null.
     */
    private suspend fun findAndOnUpElement(event: UpEvent) {
        val elementAndTouchPoint = getElementTouchPointAtScreenCoordinate(event.screenCoordinate)
        if (elementAndTouchPoint != null) {
            elementAndTouchPoint.touchPoint.onUp()
        } else {
            if (hasDraggedMap.not()) {
                val androidPoint = event.screenCoordinate.toPoint()
                val location = locationFromPoint(androidPoint)

                onMapTouchUp(androidPoint, location)
            }
        }
    }

    /**
     * Leaves selectedTouchPoint untouched; callers that need it reset go through select.
     */
    internal fun clearSelection(callDeselect: Boolean) {
        if (callDeselect) {
            selectedElement?.deselect()
        }
        selectedElement = null
    }

    /**
     * select(null) deselects everything; selecting an element always deselects the previous one
     * first.
     */
    private fun select(element: InteractiveElement?, callDeselect: Boolean = true) {
        clearSelection(callDeselect)
        selectedElement = element
        selectedElement?.select()
        selectedTouchPoint = null
    }

    private fun handleSelectionTouch(
        elementAndTouchPoint: ElementTouchPoint?,
    ) {
        // With nothing selected, the down changes nothing here and selectedTouchPoint keeps its
        // previous value.
        selectedElement ?: return

        selectedTouchPoint =
            if (elementAndTouchPoint != null && elementAndTouchPoint.element == selectedElement) {
                elementAndTouchPoint.touchPoint.also {
                    it.onDown()
                }
            } else {
                null
            }
    }

    private fun getElementTouchPointFromGraphic(
        graphic: Graphic
    ): ElementTouchPoint? =
        with(ElementTouchPoint) { graphic.getElementTouchPoint() }

    /**
     * A failed identify is treated as no hit. Otherwise the first graphic, in overlay order, that
     * yields an element touch point wins.
     */
    private suspend fun getElementTouchPointAtScreenCoordinate(
        screenCoordinate: DoubleXY,
    ): ElementTouchPoint? = mapView.identifyGraphicsOverlays(
        screenCoordinate, TOUCH_TOLERANCE_DP, false, 10
    ).getOrNull().orEmpty().asSequence().flatMap { it.graphics.asSequence() }
        .mapNotNull { getElementTouchPointFromGraphic(it) }.firstOrNull()

    // Map dragging is disabled while a draggable selected element is being touched.
    private fun dragDisabled() =
        !isDragEnabled || (selectedElement?.isDraggable == true && selectedTouchPoint != null)

    /**
     * Sets the flag even when nothing is selected or the event has no map location, so map panning
     * stays blocked for the rest of the gesture.
     */
    private fun dragIfSelected(event: MotionEvent) {
        hasDraggedElement = true
        selectedElement?.run {
            locationFromEvent(event)?.also { drag(it) }
        }
    }

    private fun setInteractionsEnabled(enabled: Boolean) {
        // Master switch for all map interaction, separate from the pan and zoom flags behind
        // isDragEnabled.
        mapView.interactionOptions.isEnabled = enabled
    }

    /**
     * Wraps the four event types so they can share one merged flow and one when.
     */
    sealed interface GestureEvent {
        data class Down(
            val event: DownEvent,
        ) : GestureEvent

        data class Up(
            val event: UpEvent,
        ) : GestureEvent

        data class LongPress(
            val event: LongPressEvent,
        ) : GestureEvent


        data class Pan(
            val event: PanChangeEvent,
        ) : GestureEvent
    }
}
