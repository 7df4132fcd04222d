/*
 * Describes one weather observation, giving each measured quantity in two units and mapping
 * numeric condition codes to a small set of conditions.
 */
package com.selbenex.pilotkit.model.weather

import java.util.Date

interface Weather {
    val cloudCover: Int
    val condition: Condition
    val humidity: Int
    val observedAt: Date
    /**
     * Each quantity comes as a pair of units, and the interface itself does not tie one value to
     * the other.
     */
    val precipitationInch: Float
    val precipitationMillimeter: Float
    val pressureInch: Float
    val pressureMillibar: Float
    /**
     * Sunrise, sunset and the weather note may be absent, so callers must handle null.
     */
    val sunrise: Date?
    val sunset: Date?
    val temperatureCelsius: Float
    val temperatureFahrenheit: Float
    val visibilityKilometer: Float
    val visibilityMile: Float
    val weatherNote: String?
    val windDegree: Int
    val windDirection: String
    val windSpeedKph: Float
    val windSpeedMph: Float

    enum class Condition {
        Clear, FreezingRain, Hail, Lightning, PartlyCloudy, Rain, Snow, Thunderstorm;

        companion object {
            // Maps a weather condition code to a condition; unknown codes fall back to PartlyCloudy
            fun fromCode(code: Int?) = when (code) {
                // A null code also falls to the else branch, and each code belongs to only one
                // list.
                1000 -> Clear
                1072, 1168, 1171, 1198, 1201 -> FreezingRain
                1237, 1261, 1264 -> Hail
                1087, 1273, 1276, 1279, 1282 -> Lightning
                1063, 1180, 1183, 1186, 1189, 1192, 1195, 1240, 1243, 1246 -> Rain
                1066, 1114, 1210, 1213, 1216, 1219, 1222, 1225, 1255, 1258 -> Snow
                else -> PartlyCloudy
            }
        }
    }
}
