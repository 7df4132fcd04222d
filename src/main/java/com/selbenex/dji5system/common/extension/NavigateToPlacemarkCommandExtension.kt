/*
 * Turns a waypoint navigation command into a Location with only latitude and longitude, stamped
 * with the current elapsed realtime. Unlike the coordinate converters, it does no zero or range
 * check and never returns null.
 */
package com.selbenex.dji5system.common.extension

import android.os.SystemClock
import com.selbenex.dji5system.model.flightplanning.NavigateToWaypointCommand
import com.selbenex.pilotkit.model.flightplanning.Location

fun NavigateToWaypointCommand.toLocation(): Location {
    return Location("dji5").apply {
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        latitude = this@toLocation.latitude
        longitude = this@toLocation.longitude
    }
}
