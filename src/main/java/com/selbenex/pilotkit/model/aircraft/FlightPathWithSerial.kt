/*
 * Pairs a serial number with a 2D point path; Moshi generates its adapter.
 */
package com.selbenex.pilotkit.model.aircraft

import com.selbenex.pilotkit.model.math.Point2d
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlightPathWithSerial(val serialNumber: String, val flightPath: List<Point2d>)
