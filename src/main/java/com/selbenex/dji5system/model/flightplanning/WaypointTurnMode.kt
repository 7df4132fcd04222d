/*
 * Maps each waypoint turn mode to its wpml turn mode string.
 */
package com.selbenex.dji5system.model.flightplanning

enum class WaypointTurnMode(val value: String) {
    Continue("toPointAndPassWithContinuityCurvature"),
    Stop("toPointAndStopWithDiscontinuityCurvature")
}
