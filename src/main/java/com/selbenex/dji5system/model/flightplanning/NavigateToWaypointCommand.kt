/*
 * Describes one waypoint to fly to: position, altitude, yaw, speed and turn mode, where turn mode
 * defaults to Stop. The action group and index are mutable body properties that can be set after
 * construction.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.model.flightplanning.action.Dji5ActionGroup
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.toString
import kotlin.math.roundToInt

data class NavigateToWaypointCommand(
    val latitude: Double,
    val longitude: Double,
    val altitude: Float,
    val yaw: Float,
    var speed: Float,
    val turnMode: WaypointTurnMode = WaypointTurnMode.Stop,
) {
    var actionGroup: Dji5ActionGroup? = null
    /**
     * Starts at 1, and nothing in this class changes it.
     */
    var index: Int = 1

    constructor(
        location: Location, altitude: Float, yaw: Float, speed: Float,
        turnMode: WaypointTurnMode = WaypointTurnMode.Stop
    ) : this(
        location.latitude, location.longitude, altitude, yaw, speed, turnMode
    )

    /**
     * roundToInt rounds ties toward positive infinity, so 45.5 gives 46 and -45.5 gives -45; a NaN
     * yaw throws.
     */
    val angle get() = yaw.roundToInt()
    /**
     * Puts longitude first, so latitude 47.1 and longitude 8.5 give "8.5,47.1".
     */
    val coordinates get() = "$longitude,$latitude"

    /**
     * Written by hand because the generated toString would leave out the body properties
     * actionGroup and index.
     */
    override fun toString() =
        "NavigateToWaypointCommand(latitude=${latitude.toString(10)}, " +
            "longitude=${longitude.toString(10)}, altitude=${altitude.toString(10)}, " +
            "yaw=${yaw.toString(10)}, speed=${speed.toString(10)}, turnMode=$turnMode, " +
            "actionGroup=$actionGroup, index=$index)"
}
