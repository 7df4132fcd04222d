/*
 * Holds a FlightAssessment's time, battery and distance figures as whole numbers, and is built
 * from one through the secondary constructor.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class SerializableFlightAssessment(
    val remainingFlightSeconds: Int,
    val goHomeSeconds: Int,
    val landingSeconds: Int,
    val batteryPctToGoHome: Int,
    val batteryPctToLand: Int,
    val maxRadiusAndBackMeters: Int,
    val smartRTHCountdownSeconds: Int
) {
    /**
     * Every value except smartRTHCountdownSeconds goes through toInt(); the countdown is passed
     * unchanged, so it must already be an Int.
     */
    constructor(assessment: FlightAssessment) : this(
        assessment.remainingFlightSeconds.toInt(),
        assessment.goHomeSeconds.toInt(),
        assessment.landingSeconds.toInt(),
        assessment.batteryPctToGoHome.toInt(),
        assessment.batteryPctToLand.toInt(),
        assessment.maxRadiusAndBackMeters.toInt(),
        assessment.smartRTHCountdownSeconds
    )
}
