/*
 * Maps DJI camera setting enums onto plain numbers and the app's own camera model types. Each
 * function is a standalone when over one enum. UNKNOWN becomes null, and for shutter speed so does
 * any constant that is not listed. AUTO and FIXED map to dedicated objects rather than numbers, so
 * a setting that has no value never looks like a real number. Frame rates alone are parsed from
 * the constant's name instead of being listed case by case, and they yield NaN rather than null
 * when parsing fails.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import dji.common.camera.SettingsDefinitions

/**
 * Converts a DJI aperture to a float value.
 */
fun SettingsDefinitions.Aperture.toAperture(): Float? {
    // The when lists every constant and has no else, so it must stay exhaustive. A constant added
    // to the enum stops compilation here, and one that is unknown at compile time throws
    // NoWhenBranchMatchedException at runtime instead of falling through.
    return when (this) {
        // Each f-number is the constant's name read as a decimal, with DOT as the decimal point:
        // F_1_DOT_2 gives 1.2 and F_10 gives 10.
        SettingsDefinitions.Aperture.F_1 -> 1.0f
        SettingsDefinitions.Aperture.F_1_DOT_2 -> 1.2f
        SettingsDefinitions.Aperture.F_1_DOT_3 -> 1.3f
        SettingsDefinitions.Aperture.F_1_DOT_4 -> 1.4f
        SettingsDefinitions.Aperture.F_1_DOT_6 -> 1.6f
        SettingsDefinitions.Aperture.F_1_DOT_7 -> 1.7f
        SettingsDefinitions.Aperture.F_1_DOT_8 -> 1.8f
        SettingsDefinitions.Aperture.F_2 -> 2.0f
        SettingsDefinitions.Aperture.F_2_DOT_2 -> 2.2f
        SettingsDefinitions.Aperture.F_2_DOT_4 -> 2.4f
        SettingsDefinitions.Aperture.F_2_DOT_5 -> 2.5f
        SettingsDefinitions.Aperture.F_2_DOT_6 -> 2.6f
        SettingsDefinitions.Aperture.F_2_DOT_8 -> 2.8f
        SettingsDefinitions.Aperture.F_3_DOT_2 -> 3.2f
        SettingsDefinitions.Aperture.F_3_DOT_4 -> 3.4f
        SettingsDefinitions.Aperture.F_3_DOT_5 -> 3.5f
        SettingsDefinitions.Aperture.F_4 -> 4.0f
        SettingsDefinitions.Aperture.F_4_DOT_5 -> 4.5f
        SettingsDefinitions.Aperture.F_4_DOT_8 -> 4.8f
        SettingsDefinitions.Aperture.F_5 -> 5.0f
        SettingsDefinitions.Aperture.F_5_DOT_6 -> 5.6f
        SettingsDefinitions.Aperture.F_6_DOT_3 -> 6.3f
        SettingsDefinitions.Aperture.F_6_DOT_8 -> 6.8f
        SettingsDefinitions.Aperture.F_7_DOT_1 -> 7.1f
        SettingsDefinitions.Aperture.F_8 -> 8.0f
        SettingsDefinitions.Aperture.F_9 -> 9.0f
        SettingsDefinitions.Aperture.F_9_DOT_6 -> 9.6f
        SettingsDefinitions.Aperture.F_10 -> 10f
        SettingsDefinitions.Aperture.F_11 -> 11f
        SettingsDefinitions.Aperture.F_13 -> 13f
        SettingsDefinitions.Aperture.F_14 -> 14f
        SettingsDefinitions.Aperture.F_16 -> 16f
        SettingsDefinitions.Aperture.F_18 -> 18f
        SettingsDefinitions.Aperture.F_19 -> 19f
        SettingsDefinitions.Aperture.F_20 -> 20f
        SettingsDefinitions.Aperture.F_22 -> 22f
        SettingsDefinitions.Aperture.F_25 -> 25f
        SettingsDefinitions.Aperture.F_28 -> 28f
        SettingsDefinitions.Aperture.F_32 -> 32f
        SettingsDefinitions.Aperture.F_37 -> 37f
        SettingsDefinitions.Aperture.F_41 -> 41f
        SettingsDefinitions.Aperture.F_45 -> 45f
        SettingsDefinitions.Aperture.F_52 -> 52f
        SettingsDefinitions.Aperture.F_58 -> 58f
        SettingsDefinitions.Aperture.F_64 -> 64f
        // UNKNOWN has no f-number, so it is the only input that yields null.
        SettingsDefinitions.Aperture.UNKNOWN -> null
    }
}

/**
 * Converts a DJI exposure mode to an exposure mode.
 */
fun SettingsDefinitions.ExposureMode.toExposureMode(): ExposureMode? {
    // Only MANUAL and UNKNOWN are told apart. Every other DJI mode collapses into Auto, so the
    // result cannot say which non-manual mode the camera is in.
    return when (this) {
        SettingsDefinitions.ExposureMode.MANUAL -> ExposureMode.Manual
        // Without this branch, UNKNOWN would reach the else and be reported as Auto.
        SettingsDefinitions.ExposureMode.UNKNOWN -> null
        else -> ExposureMode.Auto
    }
}

/**
 * Converts a DJI exposure compensation to an exposure compensation.
 */
fun SettingsDefinitions.ExposureCompensation.toExposureCompensation(): ExposureCompensation? {
    // Exhaustive like the aperture mapping. N marks a negative step and P a positive one, and the
    // two digits give the whole and tenth parts: N_4_7 gives -4.7 and P_0_3 gives 0.3. Steps
    // therefore run in thirds, rounded to one decimal, from -5 to 5.
    return when (this) {
        // FIXED carries no step value, so it maps to the dedicated Fixed object and not to
        // Step(0f).
        SettingsDefinitions.ExposureCompensation.FIXED -> ExposureCompensation.Fixed
        SettingsDefinitions.ExposureCompensation.N_5_0 -> ExposureCompensation.Step(-5f)
        SettingsDefinitions.ExposureCompensation.N_4_7 -> ExposureCompensation.Step(-4.7f)
        SettingsDefinitions.ExposureCompensation.N_4_3 -> ExposureCompensation.Step(-4.3f)
        SettingsDefinitions.ExposureCompensation.N_4_0 -> ExposureCompensation.Step(-4f)
        SettingsDefinitions.ExposureCompensation.N_3_7 -> ExposureCompensation.Step(-3.7f)
        SettingsDefinitions.ExposureCompensation.N_3_3 -> ExposureCompensation.Step(-3.3f)
        SettingsDefinitions.ExposureCompensation.N_3_0 -> ExposureCompensation.Step(-3f)
        SettingsDefinitions.ExposureCompensation.N_2_7 -> ExposureCompensation.Step(-2.7f)
        SettingsDefinitions.ExposureCompensation.N_2_3 -> ExposureCompensation.Step(-2.3f)
        SettingsDefinitions.ExposureCompensation.N_2_0 -> ExposureCompensation.Step(-2f)
        SettingsDefinitions.ExposureCompensation.N_1_7 -> ExposureCompensation.Step(-1.7f)
        SettingsDefinitions.ExposureCompensation.N_1_3 -> ExposureCompensation.Step(-1.3f)
        SettingsDefinitions.ExposureCompensation.N_1_0 -> ExposureCompensation.Step(-1f)
        SettingsDefinitions.ExposureCompensation.N_0_7 -> ExposureCompensation.Step(-0.7f)
        SettingsDefinitions.ExposureCompensation.N_0_3 -> ExposureCompensation.Step(-0.3f)
        // N_0_0 is the zero step and stays distinct from FIXED above, even though both mean no
        // offset in value.
        SettingsDefinitions.ExposureCompensation.N_0_0 -> ExposureCompensation.Step(0f)
        SettingsDefinitions.ExposureCompensation.P_0_3 -> ExposureCompensation.Step(0.3f)
        SettingsDefinitions.ExposureCompensation.P_0_7 -> ExposureCompensation.Step(0.7f)
        SettingsDefinitions.ExposureCompensation.P_1_0 -> ExposureCompensation.Step(1f)
        SettingsDefinitions.ExposureCompensation.P_1_3 -> ExposureCompensation.Step(1.3f)
        SettingsDefinitions.ExposureCompensation.P_1_7 -> ExposureCompensation.Step(1.7f)
        SettingsDefinitions.ExposureCompensation.P_2_0 -> ExposureCompensation.Step(2f)
        SettingsDefinitions.ExposureCompensation.P_2_3 -> ExposureCompensation.Step(2.3f)
        SettingsDefinitions.ExposureCompensation.P_2_7 -> ExposureCompensation.Step(2.7f)
        SettingsDefinitions.ExposureCompensation.P_3_0 -> ExposureCompensation.Step(3f)
        SettingsDefinitions.ExposureCompensation.P_3_3 -> ExposureCompensation.Step(3.3f)
        SettingsDefinitions.ExposureCompensation.P_3_7 -> ExposureCompensation.Step(3.7f)
        SettingsDefinitions.ExposureCompensation.P_4_0 -> ExposureCompensation.Step(4f)
        SettingsDefinitions.ExposureCompensation.P_4_3 -> ExposureCompensation.Step(4.3f)
        SettingsDefinitions.ExposureCompensation.P_4_7 -> ExposureCompensation.Step(4.7f)
        SettingsDefinitions.ExposureCompensation.P_5_0 -> ExposureCompensation.Step(5f)
        // UNKNOWN is the only constant that yields null here.
        SettingsDefinitions.ExposureCompensation.UNKNOWN -> null
    }
}

/**
 * Converts a DJI video frame rate to a float.
 */
fun SettingsDefinitions.VideoFrameRate.toFloat(): Float {
    // The value is parsed from the constant's name. After the prefix is dropped, the rest is split
    // on underscores. For example, a name such as FRAME_RATE_30_FPS leaves the parts [30, FPS].
    val parts = name.removePrefix("FRAME_RATE_").split("_")
    // The result type is a non-null Float. Any other part count, or a part that is not numeric,
    // gives NaN, so callers must test with isNaN rather than a null check.
    return when (parts.size) {
        // Two parts are read as a whole rate followed by one trailing token, so only the first
        // part is parsed: [30, FPS] gives 30.0.
        2 -> parts[0].toFloatOrNull() ?: Float.NaN
        // Four parts are read as whole, separator, fraction and trailing token, so the first and
        // third parts are joined with a dot: [23, DOT, 976, FPS] gives 23.976. The second and
        // fourth parts are never checked, so any token in those places is accepted.
        4 -> "${parts[0]}.${parts[2]}".toFloatOrNull() ?: Float.NaN
        else -> Float.NaN
    }
}

/**
 * Converts a DJI iso to an Iso.
 */
fun SettingsDefinitions.ISO.toIso(): Iso? {
    // Exhaustive over the enum. AUTO and FIXED map to their own objects, every ISO_n constant maps
    // to Discrete(n), and only UNKNOWN maps to null.
    return when (this) {
        SettingsDefinitions.ISO.AUTO -> Iso.Auto
        SettingsDefinitions.ISO.FIXED -> Iso.Fixed
        // The number inside Discrete is the sensitivity from the constant's name, kept as an Int.
        // The largest, 102400, fits easily.
        SettingsDefinitions.ISO.ISO_50 -> Iso.Discrete(50)
        SettingsDefinitions.ISO.ISO_100 -> Iso.Discrete(100)
        SettingsDefinitions.ISO.ISO_200 -> Iso.Discrete(200)
        SettingsDefinitions.ISO.ISO_400 -> Iso.Discrete(400)
        SettingsDefinitions.ISO.ISO_800 -> Iso.Discrete(800)
        SettingsDefinitions.ISO.ISO_1600 -> Iso.Discrete(1600)
        SettingsDefinitions.ISO.ISO_3200 -> Iso.Discrete(3200)
        SettingsDefinitions.ISO.ISO_6400 -> Iso.Discrete(6400)
        SettingsDefinitions.ISO.ISO_12800 -> Iso.Discrete(12800)
        SettingsDefinitions.ISO.ISO_25600 -> Iso.Discrete(25600)
        SettingsDefinitions.ISO.ISO_51200 -> Iso.Discrete(51200)
        SettingsDefinitions.ISO.ISO_102400 -> Iso.Discrete(102400)
        SettingsDefinitions.ISO.UNKNOWN -> null
    }
}

/**
 * Converts a DJI shutter speed to a shutter speed.
 */
fun SettingsDefinitions.ShutterSpeed.toShutterSpeed(): ShutterSpeed? {
    // Unlike the other mappings, this one ends in else. Constants not listed, UNKNOWN among them,
    // give null, and a constant added to the enum compiles without a branch and also gives null.
    return when (this) {
        // Fast speeds keep the fraction text exactly as the name reads it. The string is handed to
        // ShutterSpeed unparsed, so any ordering or arithmetic on speeds depends on how
        // ShutterSpeed reads this text.
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20000 -> ShutterSpeed("1/20000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_16000 -> ShutterSpeed("1/16000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12800 -> ShutterSpeed("1/12800")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10000 -> ShutterSpeed("1/10000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000 -> ShutterSpeed("1/8000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400 -> ShutterSpeed("1/6400")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000 -> ShutterSpeed("1/6000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000 -> ShutterSpeed("1/5000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000 -> ShutterSpeed("1/4000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200 -> ShutterSpeed("1/3200")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000 -> ShutterSpeed("1/3000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500 -> ShutterSpeed("1/2500")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000 -> ShutterSpeed("1/2000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600 -> ShutterSpeed("1/1600")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500 -> ShutterSpeed("1/1500")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250 -> ShutterSpeed("1/1250")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000 -> ShutterSpeed("1/1000")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800 -> ShutterSpeed("1/800")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725 -> ShutterSpeed("1/725")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640 -> ShutterSpeed("1/640")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500 -> ShutterSpeed("1/500")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400 -> ShutterSpeed("1/400")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350 -> ShutterSpeed("1/350")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320 -> ShutterSpeed("1/320")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250 -> ShutterSpeed("1/250")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240 -> ShutterSpeed("1/240")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200 -> ShutterSpeed("1/200")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180 -> ShutterSpeed("1/180")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160 -> ShutterSpeed("1/160")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125 -> ShutterSpeed("1/125")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120 -> ShutterSpeed("1/120")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100 -> ShutterSpeed("1/100")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90 -> ShutterSpeed("1/90")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80 -> ShutterSpeed("1/80")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60 -> ShutterSpeed("1/60")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50 -> ShutterSpeed("1/50")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40 -> ShutterSpeed("1/40")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30 -> ShutterSpeed("1/30")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25 -> ShutterSpeed("1/25")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20 -> ShutterSpeed("1/20")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15 -> ShutterSpeed("1/15")
        // A DOT inside the denominator becomes a decimal point, so SHUTTER_SPEED_1_12_DOT_5 gives
        // 1/12.5 and not 1/125.
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5 -> ShutterSpeed("1/12.5")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10 -> ShutterSpeed("1/10")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8 -> ShutterSpeed("1/8")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25 -> ShutterSpeed("1/6.25")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5 -> ShutterSpeed("1/5")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4 -> ShutterSpeed("1/4")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3 -> ShutterSpeed("1/3")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5 -> ShutterSpeed("1/2.5")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2 -> ShutterSpeed("1/2")
        // 1/1.67 and 1/1.25 are still fractions, because their names keep the leading 1_ that
        // marks a fraction.
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67 -> ShutterSpeed("1/1.67")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25 -> ShutterSpeed("1/1.25")
        // From here on, the names have no 1_ fraction marker, so the strings are whole or decimal
        // seconds. SHUTTER_SPEED_1_DOT_3 gives 1.3, unlike SHUTTER_SPEED_1_3, which gives 1/3.
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1 -> ShutterSpeed("1")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3 -> ShutterSpeed("1.3")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6 -> ShutterSpeed("1.6")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2 -> ShutterSpeed("2")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5 -> ShutterSpeed("2.5")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3 -> ShutterSpeed("3")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2 -> ShutterSpeed("3.2")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4 -> ShutterSpeed("4")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5 -> ShutterSpeed("5")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6 -> ShutterSpeed("6")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7 -> ShutterSpeed("7")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8 -> ShutterSpeed("8")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9 -> ShutterSpeed("9")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10 -> ShutterSpeed("10")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13 -> ShutterSpeed("13")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15 -> ShutterSpeed("15")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20 -> ShutterSpeed("20")
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25 -> ShutterSpeed("25")
        // SHUTTER_SPEED_30 is the longest exposure listed. Any constant not named in this when
        // falls through to the else below and yields null.
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30 -> ShutterSpeed("30")
        else -> null
    }
}
