/*
 * Converts GPS readings into a location fix and a signal strength.
 */
package com.selbenex.ixteto15system.common.extension

import android.os.SystemClock
import com.ixteto.common.flycontroller.evo.EvoGpsInfo
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightplanning.Location

fun EvoGpsInfo.toLocation(): Location {
    val location = Location("ixteto")
    // The timestamp is taken when this runs, not when the fix was made, and only latitude and
    // longitude are copied.
    location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    location.latitude = latitude
    location.longitude = longitude
    return location
}

fun EvoGpsInfo.toSignal(): Signal {
    // Levels above 2 give 100, level 2 gives 50 and level 1 gives 25; 0 or any negative level
    // gives 0.
    val percentage = when {
        gpsLevel > 2 -> 100
        gpsLevel == 2 -> 50
        gpsLevel == 1 -> 25
        else -> 0
    }

    return Signal(percentage)
}
