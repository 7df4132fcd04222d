/*
 * Carries optional rangefinder altitude, distance and location, all null by default; the secondary
 * constructor narrows Double readings to Float and keeps nulls as null.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.model.flightplanning.Location

data class RangefinderInfo(val altitude: Float? = null, val distance: Float? = null, val location: Location? = null) {

    constructor(altitude: Double?,
                distance: Double?,
                location: Location?)
    : this(altitude?.toFloat(),
        distance?.toFloat(),
        location)
}
