package com.selbenex.pilotkit.model.hub.dsr.command

/**
 * The private constructor allows creation only from inside this class. Every field is unsigned
 * except smartRTHCountdownSeconds, which can hold negative values.
 */
data class FlightAssessment private constructor(val remainingFlightSeconds: UInt,
                                                val goHomeSeconds: UInt,
                                                val landingSeconds: UInt,
                                                val batteryPctToGoHome: UInt,
                                                val batteryPctToLand: UInt,
                                                val maxRadiusAndBackMeters: UInt,
                                                val smartRTHCountdownSeconds: Int)
