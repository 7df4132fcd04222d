package com.selbenex.pilotkit.model.hub.dsr.command

/**
 * Every field is unsigned except smartRTHCountdownSeconds, which can hold negative values.
 */
data class FlightAssessment(val remainingFlightSeconds: UInt,
                                                val goHomeSeconds: UInt,
                                                val landingSeconds: UInt,
                                                val batteryPctToGoHome: UInt,
                                                val batteryPctToLand: UInt,
                                                val maxRadiusAndBackMeters: UInt,
                                                val smartRTHCountdownSeconds: Int)
