/*
 * Base map element that holds a location and an interaction state, draws itself as one map
 * Graphic, and reports changes through Rx subjects. Writing location moves the graphic, emits on
 * onLocationChanged and then calls handleLocationChanged; writing state emits on onStateChanged
 * and then calls handleStateChanged, and subclasses override both hooks. Edges sit in one list
 * that onEdgesChanged re-emits after each add or remove. Subclasses build their graphic with
 * buildGraphic, passing a TouchPoint from createTouchPoint so that a release calls tap and emits
 * on onTapped.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.TouchPoint
import com.selbenex.pilotkit.model.map.element.Edge
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.ArcGisMarker
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow

abstract class ArcGisInteractiveElement(location: Location?) : InteractiveElement, PilotCoreComponent {

	/**
	 * Map pin shown for this element
	 */
	abstract val marker: ArcGisMarker?

	final override val edges = mutableListOf<ArcGisEdge>()

	override var graphic: Graphic? = null

	protected var pointGraphicIndex: Int = 0

	/**
	 * Because this is tied to Editing, drag() is ignored in every other state.
	 */
	override val isDraggable: Boolean
		get() = state == ElementState.Editing

	/**
	 * A null constructor location is replaced by a fresh Location("arcGis").
	 */
	override var location: Location = location ?: Location("arcGis")
		set(value) {
			// A value that is nearTo the current one is dropped, so it causes no emission and no
			// handleLocationChanged call.
			if (field.nearTo(value)) return
			field = value
			// The graphic moves before observers and the subclass hook run, so both see the
			// updated geometry.
			graphic?.geometry = field.toPoint()
			onLocationChanged.onNext(field)
			handleLocationChanged()
		}

	override val isEditable: Boolean = true

	override var state: ElementState = ElementState.Normal
		set(value) {
			if (field == value) return
			// A request for Editing on a non-editable element is ignored silently, and the state
			// stays as it was.
			if (!isEditable && value == ElementState.Editing) return
			field = value
			onStateChanged.onNext(value)
			handleStateChanged()
		}

	override val lockSelection = false

	var onDeselect: (() -> Unit)? = null

	override val onDragged = PublishSubject.create<Unit>()

	/**
	 * Seeded with the edge list, so a new subscriber gets the current edges at once.
	 */
	override val onEdgesChanged = BehaviorSubject.createDefault(edges as List<Edge>)

	override val onLocationChanged = BehaviorSubject.create<Location>()

	override val onStateChanged = BehaviorSubject.create<ElementState>()

	override val onTapped = PublishSubject.create<Unit>()

	override val onZoomRequested = PublishSubject.create<Unit>()

	var onSelect: (() -> Unit)? = null

	override fun select() {
		// From Selecting this goes to Active, and from any other state it goes back to Normal;
		// onSelect runs after the state change.
		state = if (state == ElementState.Selecting) ElementState.Active else ElementState.Normal
		onSelect?.invoke()
	}

	override fun destroy() {
		onDragged.onComplete()
		onEdgesChanged.onComplete()
		onLocationChanged.onComplete()
		onStateChanged.onComplete()
		onTapped.onComplete()
	}

	override fun deselect() {
		onDeselect?.invoke()
	}

	override fun drag(location: Location) {
		if (isDraggable) {
			this.location = location
		}
	}

	override val graphics: List<Graphic>
		get() = listOfNotNull(graphic)

	final override fun hide() {
		graphic?.isVisible = false
	}

	override fun linkTo(element: InteractiveElement, onRotated: Flow<Double>, color: Int): Edge {
		// The new edge is returned even when addEdge rejects it.
		val interactiveElement = ArcGisEdge(this, element, onRotated, color)
		addEdge(interactiveElement)
		return interactiveElement
	}

	override fun addEdge(edge: Edge): Boolean {
		// Duplicates found by contains, and edges that are not ArcGisEdge, are rejected with false
		// and no emission.
		if (edges.contains(edge) || edge !is ArcGisEdge) return false
		edges.add(edge)
		onEdgesChanged.onNext(edges)
		return true
	}

	override fun removeEdge(edge: Edge): Boolean {
		val removed = edges.remove(edge)
		// Emits only when the edge was actually in the list.
		if (removed) {
			onEdgesChanged.onNext(edges)
		}
		return removed
	}

	override fun show() {
		graphic?.isVisible = true
	}

	override fun suspendUpdates() {
		TODO("Not yet implemented")
	}

	override fun resumeUpdates() {
		TODO("Not yet implemented")
	}

	protected open fun handleLocationChanged() {}

	protected open fun handleStateChanged() {
		when (state) {
			ElementState.Active -> marker?.setBackground(MapConfig.Colors.ACTIVE)
			ElementState.Editing -> marker?.setBackground(MapConfig.Colors.EDITING)
			ElementState.Inactive -> marker?.setBackground(MapConfig.Colors.INACTIVE)
			ElementState.Normal -> marker?.setBackground(MapConfig.Colors.NORMAL)
			ElementState.Selected -> marker?.setBackground(MapConfig.Colors.SELECTED)
			// Selecting uses the same background colour as Normal.
			ElementState.Selecting -> marker?.setBackground(MapConfig.Colors.NORMAL)
		}
	}

	override fun zoom() {
		onZoomRequested.onNext(Unit)
	}

	fun tap() {
		onTapped.onNext(Unit)
	}

	// region Touch Helper Functions

	protected open fun buildGraphic(touchPoint: TouchPoint? = null) {
		// The graphic sits at the current location with the marker's symbol, and zIndex 4 draws it
		// above graphics with lower zIndex; a touch point is attached only when one is given.
		graphic = Graphic(location.toPoint(), marker?.symbol).apply {
			zIndex = 4
			if (touchPoint != null) addTouchpoint(this@ArcGisInteractiveElement, touchPoint)
		}
	}

	/**
	 * With the defaults, the touch point accepts every touch, does nothing on down, and on up
	 * calls tap and returns false.
	 */
	protected fun createTouchPoint(
			accept: () -> Boolean = { true },
			onDown: () -> Unit = {},
			onUp: () -> Boolean = { tap(); false }
	): TouchPoint {
		return object : TouchPoint {
			override val accept = accept
			override val onDown = onDown
			override val onUp = onUp
		}
	}

	// endregion
}
