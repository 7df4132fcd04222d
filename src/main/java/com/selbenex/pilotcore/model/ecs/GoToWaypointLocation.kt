/*
 * Maps a go-to command to its first waypoint's location, wrapped in an Optional that is empty when
 * the command has no waypoints.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand

import io.reactivex.rxjava3.functions.Function

internal object GoToWaypointLocation : Function<GoToCommand, Optional<Location>> {
    override fun apply(it: GoToCommand) = Optional(it.waypoints.firstOrNull()?.toLocation())
}
