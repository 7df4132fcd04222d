package com.selbenex.pilotkit.model.map.element

/**
 * Held in the mutable Edge.state, so one edge moves between these values.
 */
enum class EdgeState {
    Normal,  // elements are in the same group and link is the nearest
    Inactive,   // elements can be linked but are not the nearest
    Hidden   // in that state link can be visible but not properly raised
}
