/*
 * Exposes an optional interactive marker for a stop point.
 */
package com.selbenex.pilotkit.model.map.element

interface StopMarkerElement {
    val stopPointMarker: InteractiveElement?
}
