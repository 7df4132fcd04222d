/*
 * Converts DJI 2D and 3D coordinates to Location through one shared validator. Only latitude and
 * longitude are copied, so a 3D altitude is dropped, and the result is stamped with the current
 * elapsed realtime.
 */
package com.selbenex.dji5system.common.extension

import android.os.SystemClock
import com.selbenex.pilotkit.model.flightplanning.Location
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import kotlin.math.abs

/**
 * Converts DJI [LocationCoordinate2D] to [Location].
 */
fun LocationCoordinate2D.toLocation(): Location? {
    return getLocation(latitude, longitude)
}

/**
 * Converts DJI [LocationCoordinate3D] to [Location].
 */
fun LocationCoordinate3D.toLocation(): Location? {
    return getLocation(latitude, longitude)
}

private fun getLocation(latitude: Double, longitude: Double): Location? {
    // A point with both values within 0.01 degrees of zero counts as unset. For example, (0.005,
    // -0.003) gives null, while (0.005, 12.0) passes.
    val isValid = abs(latitude) > 0.01 || abs(longitude) > 0.01
    return when {
        !isValid -> null
        latitude !in -90.0..90.0 || longitude !in -180.0..180.0 -> null
        else -> Location("dji5").apply {
            // The timestamp is the time of conversion, not when the aircraft took the fix.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            this.latitude = latitude
            this.longitude = longitude
        }
    }
}
