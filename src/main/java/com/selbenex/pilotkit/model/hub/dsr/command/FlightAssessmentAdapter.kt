/*
 * Moshi adapter pair that writes a FlightAssessment by wrapping it in SerializableFlightAssessment
 * and reads one back field by field.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class FlightAssessmentAdapter {
    @ToJson
    fun toJson(assessment: FlightAssessment) = SerializableFlightAssessment(assessment)
    
    /**
     * Each duration, percentage and distance goes through toUInt(), while smartRTHCountdownSeconds
     * is copied unchanged.
     */
    @FromJson
    fun fromJson(json: SerializableFlightAssessment) = FlightAssessment(
        remainingFlightSeconds = json.remainingFlightSeconds.toUInt(),
        goHomeSeconds = json.goHomeSeconds.toUInt(),
        landingSeconds = json.landingSeconds.toUInt(),
        batteryPctToGoHome = json.batteryPctToGoHome.toUInt(),
        batteryPctToLand = json.batteryPctToLand.toUInt(),
        maxRadiusAndBackMeters = json.maxRadiusAndBackMeters.toUInt(),
        smartRTHCountdownSeconds = json.smartRTHCountdownSeconds
    )
}
