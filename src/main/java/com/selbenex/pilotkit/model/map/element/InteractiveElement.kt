package com.selbenex.pilotkit.model.map.element

import androidx.annotation.ColorRes
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.flow.Flow

/**
 * Adds selection state, edges and user-interaction streams on top of Element.
 */
interface InteractiveElement : Element {
    val onStateChanged: Observable<ElementState> // tells if an element is active or inactive to manage mode of rendering
    val onLocationChanged: Observable<Location> // tells when element location changes
    val onDragged: Observable<Unit>

    /**
     * Declared with out variance, so implementations may emit a subtype of List.
     */
    val onEdgesChanged: Observable<out List<Edge?>>
    val onTapped: Observable<Unit> // tells if a marker has been tapped
    val onZoomRequested: Observable<Unit>

    /**
     * Entries are nullable, so callers must handle null slots; onEdgesChanged emits lists of the
     * same shape.
     */
    val edges: List<Edge?> // edges that are linked to current element

    val identifier: String

    val lockSelection: Boolean

    /**
     * A single mutable graphic, separate from the graphics list inherited from Element.
     */
    var graphic: Graphic?
    var state: ElementState

    fun zoom() // to inform view that it should zoom at an element

    val isDraggable: Boolean
    fun drag(newLocation: Location) // indicate map controller that it should move to certain location to make line in sync with its connected elements

    fun deselect() // to inform view that user has selected another element that is not in a hierarchy

    val isEditable: Boolean

    fun select() // called by renderer when element is clicked or zoomed

    fun addEdge(edge: Edge): Boolean // called by element itself to add given edge
    fun removeEdge(edge: Edge): Boolean // called by element itself to remove given edge

    // used to link in a hierarchy that is determined by its parent (reverses direction of dependence)
    fun linkTo(
        element: InteractiveElement,
        onRotated: Flow<Double>,
        @ColorRes color: Int = R.color.edgeActive
    ): Edge // link edge with a provided element
}
