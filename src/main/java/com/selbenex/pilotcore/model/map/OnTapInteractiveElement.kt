/*
 * Provides an invisible tap target on the map whose only behavior is reporting taps. A transparent
 * circle graphic carries a touch point, and releasing it emits on the onTapped relay. Setting
 * location moves that graphic. The rest of the element contract does nothing: its streams never
 * emit, the edge methods return false, linkTo throws, and the selection, visibility, zoom and
 * update calls are empty.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.TouchPoint
import com.selbenex.pilotkit.model.map.element.Edge
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow

class OnTapInteractiveElement : InteractiveElement {

    override var graphic: com.sytenix.mapping.view.Graphic? = com.sytenix.mapping.view.Graphic().apply {
        symbol = com.sytenix.mapping.symbology.SimpleMarkerSymbol(
            com.sytenix.mapping.symbology.SimpleMarkerSymbolStyle.Circle,
            com.sytenix.Color.transparent,
            60f
        )
        // The default onTouchUp of createTouchPoint reads onTapped only when a release happens,
        // after construction has finished, so registering it before onTapped is declared below
        // does not reach an uninitialized relay.
        addTouchpoint(this@OnTapInteractiveElement, createTouchPoint())
    }

    override val graphics: List<com.sytenix.mapping.view.Graphic>
        get() = listOfNotNull(graphic)

    override val identifier: String
        get() = this.hashCode().toString()

    override val isDraggable = false

    override val isEditable = false

    override val lockSelection: Boolean = false

    /**
     * The initializer bypasses the setter, so the graphic has no geometry until a location is
     * first assigned.
     */
    override var location: Location = Location("stub")
        set(value) {
            field = value
            graphic?.geometry = value.toPoint()
        }

    override val edges = emptyList<Edge>()

    override val onDragged = Observable.never<Unit>()

    override val onLocationChanged: Observable<Location>
        get() = Observable.never()

    override val onEdgesChanged: Observable<out List<Edge>> = Observable.never<List<Edge>>()

    override var state = ElementState.Normal

    override val onStateChanged = Observable.never<ElementState>()

    /**
     * A PublishRelay delivers only to current subscribers and cannot be completed or errored, so
     * taps never end the stream.
     */
    override val onTapped = PublishRelay.create<Unit>()

    // Touch point that always accepts and emits on onTapped when released
    private fun createTouchPoint(
        onAccept: () -> Boolean = { true },
        onTouchDown: () -> Unit = {},
        onTouchUp: () -> Boolean = {
            onTapped.accept(Unit)
            false
        }
    ): TouchPoint = object : TouchPoint {
        override val accept = onAccept
        override val onDown = onTouchDown
        override val onUp = onTouchUp
    }

    override fun addEdge(edge: Edge) = false

    /**
     * Every call throws, so this element cannot be linked to others, and addEdge and removeEdge
     * refuse edges by returning false.
     */
    override fun linkTo(element: InteractiveElement, onRotated: Flow<Double>, color: Int): Edge =
        throw UnsupportedOperationException()

    override fun removeEdge(edge: Edge) = false

    override fun deselect() {}

    override fun destroy() {}

    override val onZoomRequested = Observable.never<Unit>()

    override fun zoom() {}

    override fun drag(location: Location) {}

    override fun hide() {}

    override fun resumeUpdates() {}

    override fun select() {}

    override fun show() {}

    override fun suspendUpdates() {}
}
