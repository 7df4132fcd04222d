/*
 * Sealed set of map touch modes, where HomePoint, Waypoint, Survey, Orbit and the four search
 * modes share the FlightAction parent, so a single type check covers every flight action mode.
 */
package com.selbenex.pilotkit.model.map

import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol

sealed class MapTouchMode {

    // parent class for touch modes for setting flight action
    open class FlightAction : MapTouchMode()

    data object Normal : MapTouchMode()

    data object HomePoint : FlightAction()

    data object Waypoint : FlightAction()

    data object Survey : FlightAction()

    data object Orbit : FlightAction()

    /**
     * A plain class rather than a data object, so each instance carries its own symbol and
     * equality is by reference.
     */
    class Marker(val symbol: OpsHubSymbol) : MapTouchMode()

    data object SectorSearch : FlightAction()

    data object ParallelSearch : FlightAction()

    data object GridSearch : FlightAction()

    data object LineSearch : FlightAction()

}
