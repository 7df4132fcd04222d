/*
 * Log record of pilot-to-drone series, each a mutable list that starts empty, plus start and end
 * instants that can be reassigned and start as null.
 */
package com.selbenex.pilotcore.model.log.pilot

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PilotToDroneLog(
    val distanceFromPilot: MutableList<LogSingle<Int>> = mutableListOf(),
    val droneToPilotHeading: MutableList<LogSingle<Float>> = mutableListOf(),
    val location: MutableList<LogPair<Float, Float>> = mutableListOf(),
    var logStartInstant: Long? = null,
    var logEndInstant: Long? = null,
    val pilotToDroneHeading: MutableList<LogSingle<Float>> = mutableListOf(),
    val pilotHeading: MutableList<LogSingle<Int>> = mutableListOf()
)
