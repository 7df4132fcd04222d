/*
 * Derives speed and a home location from local coordinate data.
 */
package com.selbenex.ixteto15system.common.extension

import android.os.SystemClock
import com.ixteto.common.flycontroller.evo.LocalCoordinateInfo
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Vector3d
import kotlin.math.sqrt

/**
 * Horizontal speed only: z is ignored, so x 3 and y 4 give 5.
 */
val LocalCoordinateInfo.groundSpeed
    get() = sqrt(xSpeed * xSpeed + ySpeed * ySpeed).toFloat()

fun LocalCoordinateInfo.toVector3d() =
        Vector3d(xSpeed, ySpeed, zSpeed)

fun LocalCoordinateInfo.toLocation(): Location {
    val location = Location("ixteto")
    location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    // Uses the home coordinates, not the current position, stamped with the time of conversion.
    location.latitude = homeLatitude
    location.longitude = homeLongitude
    return location
}
