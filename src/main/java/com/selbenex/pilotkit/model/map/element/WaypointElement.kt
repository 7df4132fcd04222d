/*
 * Waypoint flight action element that adds no members of its own.
 */
package com.selbenex.pilotkit.model.map.element

interface WaypointElement : FlightActionElement
