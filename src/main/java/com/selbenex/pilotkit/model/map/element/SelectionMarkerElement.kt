package com.selbenex.pilotkit.model.map.element

/**
 * Each selection marker is itself an InteractiveElement with its own state and edges.
 */
interface SelectionMarkerElement : InteractiveElement {
    val selectionMarkers: List<InteractiveElement> // a list of SELECTION element markers to indicate for possible user interactions, warning: marker is a point in space where user can drag, select or zoom

}
