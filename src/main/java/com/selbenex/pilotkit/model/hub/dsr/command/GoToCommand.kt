/*
 * Wraps an array of go-to waypoints, and its equals and hashCode both work on the array contents.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class GoToCommand(val waypoints: Array<GoToWaypoint>) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoToCommand) return false
        return waypoints.contentEquals(other.waypoints)
    }

    /**
     * Using contentHashCode keeps commands that are equal by content hashing alike.
     */
    override fun hashCode(): Int {
        return waypoints.contentHashCode()
    }
}
