package com.selbenex.pilotkit.model.map.element

/**
 * Inherits both selection markers and flight-action data and adds no members of its own.
 */
interface SarElement : SelectionMarkerElement, FlightActionElement  // a common supertype for various search action elements (figures)
