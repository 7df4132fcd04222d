/*
 * Translates the app's shutter-speed model into the drone SDK's shutter-speed enum by comparing
 * its text value against a fixed table of exact strings. Long exposures are written as whole or
 * decimal seconds, such as "2" or "1.3". Short ones are written as fractions, such as "1/250" or
 * "1/2.5". Only the app-to-SDK direction is provided. Any text outside the table comes back as the
 * SDK's UNKNOWN constant rather than raising an error, so a caller gets a value even when nothing
 * matched.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed

import dji.common.camera.SettingsDefinitions

/**
 * Returns the SDK constant whose name mirrors the text and never throws. No parsing, rounding or
 * trimming happens, so a value that is close but spelled differently gets UNKNOWN, not its
 * neighbour. Examples are "1/8.0", "0.5", "1/250 " with a trailing space, or a whole-second value
 * such as "11" that the table skips. Supporting a new speed means the ShutterSpeed text and an SDK
 * constant must both exist, and a branch pairing them must be added here.
 */
fun ShutterSpeed.toSdkShutterSpeed(): SettingsDefinitions.ShutterSpeed {
    // Each branch tests the whole string for equality, not a prefix, so branch order does not
    // change the result. For example, "1/2" still reaches SHUTTER_SPEED_1_2 even though "1/2000"
    // and "1/2.5" are listed before it. Likewise, "1/8" sitting among the decimal entries has no
    // effect on other lookups. If a string appeared twice, only its first branch could ever match.
    return when (value) {
        "1" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1
        "2" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2
        "3" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3
        "4" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4
        "5" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5
        "6" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6
        "7" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7
        "8" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8
        "9" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9
        "10" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10
        "13" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13
        "15" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15
        "20" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20
        "25" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25
        "30" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30
        "1.3" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3
        "1.6" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6
        "1/8" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8
        "2.5" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5
        "3.2" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2
        "1/10" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10
        "1/15" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15
        "1/20" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20
        "1/25" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25
        "1/30" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30
        "1/40" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40
        "1/50" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50
        "1/60" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60
        "1/80" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80
        "1/90" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90
        "1/100" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100
        "1/120" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120
        "1/125" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125
        "1/160" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160
        "1/180" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180
        "1/2.5" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5
        "1/200" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200
        "1/240" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240
        "1/250" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250
        "1/320" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320
        "1/350" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350
        "1/400" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400
        "1/500" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500
        "1/640" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640
        "1/725" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725
        "1/800" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800
        "1/1.25" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25
        "1/1.67" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67
        "1/1000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000
        "1/12.5" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5
        "1/1250" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250
        "1/1500" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500
        "1/1600" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600
        "1/2000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000
        "1/2500" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500
        "1/3000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000
        "1/3200" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200
        "1/4000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000
        "1/5000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000
        "1/6.25" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25
        "1/6000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000
        "1/6400" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400
        "1/8000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000
        "1/10000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10000
        "1/12800" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12800
        "1/16000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_16000
        "1/20000" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20000
        "1/2" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2
        "1/3" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3
        "1/4" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4
        "1/5" -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5
        else -> SettingsDefinitions.ShutterSpeed.UNKNOWN
    }
}
