/*
 * Converts between the app's Location and SDK coordinates, and compares coordinates with null
 * handling. Every SDK-to-app conversion goes through getLocation, which can return null.
 */
package com.selbenex.dji4system.common.extension

import android.os.SystemClock

import com.selbenex.pilotkit.common.extension.getBearingTo
import com.selbenex.pilotkit.model.flightplanning.Location

import dji.common.flightcontroller.LocationCoordinate3D
import dji.common.model.LocationCoordinate2D

import kotlin.math.abs

internal fun Location.normalizedBearingTo(location: Location): Int {
    // A getBearingTo result above 180 is shifted by -360, so 270 becomes -90; toInt then truncates
    // toward zero.
    return getBearingTo(location).value.let { if (it > 180) it - 360 else it }.toInt()
}

internal fun Location.toLocationCoordinate2D(): LocationCoordinate2D {
    return LocationCoordinate2D(latitude, longitude)
}

/**
 * Two nulls count as equal and exactly one null does not; otherwise isEqualPosition decides.
 */
internal fun LocationCoordinate2D?.equalTo(other: LocationCoordinate2D?): Boolean {
    return if (this == null) {
        other == null
    } else {
        if (other == null) {
            false
        } else {
            isEqualPosition(other)
        }
    }
}

internal fun LocationCoordinate2D.toLocation(): Location? {
    return getLocation(latitude, longitude)
}

/**
 * Altitude is dropped; only latitude and longitude are carried over.
 */
internal fun LocationCoordinate3D.toLocation(): Location? {
    return getLocation(latitude, longitude)
}

// Coordinates close to (0, 0) or out of range are treated as no position.
private fun getLocation(latitude: Double, longitude: Double): Location? {
    // A point is rejected here only if both values are within 0.01. For example, (0.005, -0.003)
    // is rejected, while (0.005, 12.0) goes on to the range check.
    return if (abs(latitude) > 0.01 || abs(longitude) > 0.01) {
        if (latitude in -90.0..90.0 && longitude in -180.0..180.0) {
            Location("dji4").also {
                // The timestamp is taken at conversion time, not from the SDK reading.
                it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                it.latitude = latitude
                it.longitude = longitude
            }
        } else {
            null
        }
    } else {
        null
    }
}
