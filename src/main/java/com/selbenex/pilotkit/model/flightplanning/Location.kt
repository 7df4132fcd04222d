/*
 * Holds a mutable position with altitude, provider, optional accuracy and a nanosecond timestamp.
 * Distance and bearing are computed by converting both ends to Android Location objects through
 * toAndroidLocation.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.toAndroidLocation
import com.selbenex.pilotkit.model.toString

data class Location(var latitude: Double,
                    var longitude: Double,
                    var altitude: Double = 0.0,
                    val provider: String? = "pilot",
                    val accuracy: Float? = null,
                    var elapsedRealtimeNanos: Long = 0) {

    /**
     * Places the point at 0,0 with altitude 0 and sets only the provider.
     */
    constructor(provider: String?) : this(0.0, 0.0, provider = provider)

    /**
     * Both ends are converted again on every call, and Android's distanceTo returns metres.
     */
    fun distanceTo(location: Location) : Float {
        return this.toAndroidLocation().distanceTo(location.toAndroidLocation())
    }

    fun bearingTo(location: Location) : Float {
        return this.toAndroidLocation().bearingTo(location.toAndroidLocation())
    }

    /**
     * Accuracy is left out of the text.
     */
    override fun toString(): String {
        return "Location(latitude=${latitude.toString(10)}, " +
                "longitude=${longitude.toString(10)}, " +
                "altitude=${altitude.toString(10)}, " +
                "provider=$provider, " +
                "elapsedRealtimeNanos=$elapsedRealtimeNanos)"
    }
}
