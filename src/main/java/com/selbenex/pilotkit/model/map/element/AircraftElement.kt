/*
 * Map element for an aircraft that carries a list of interactive elements.
 */
package com.selbenex.pilotkit.model.map.element

interface AircraftElement : Element {
    val interactiveElement: List<InteractiveElement>
}
