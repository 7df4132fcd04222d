/*
 * Holds a date string, the local path as Point2d points and a list of FlightPathWithSerial, and
 * Moshi maps it to JSON through SavedFlightPathsJsonAdapter.
 */
package com.selbenex.pilotkit.model.app

import com.selbenex.pilotkit.model.aircraft.FlightPathWithSerial
import com.selbenex.pilotkit.model.math.Point2d
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SavedFlightPaths(val date: String, val localFlightPath: List<Point2d>,
        val remoteFlightPaths: List<FlightPathWithSerial>)
