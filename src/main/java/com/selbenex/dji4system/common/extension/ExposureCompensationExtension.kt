/*
 * Converts the app's exposure-compensation choice into the SDK enum. A fixed choice maps straight
 * to FIXED. A stepped value is first passed to findClosestFloat with the supported range and the
 * previous value. The result is then matched against the third-stop ladder from -5.0 to +5.0.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.common.extension.findClosestFloat
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation

import dji.common.camera.SettingsDefinitions

/**
 * previous and range are used only as arguments to findClosestFloat; this function itself never
 * reads them.
 */
internal fun ExposureCompensation.toSdkExposureCompensation(
    previous: Float?,
    range: FloatArray
): SettingsDefinitions.ExposureCompensation {
    return when (this) {
        // FIXED ignores previous and range entirely.
        ExposureCompensation.Fixed -> SettingsDefinitions.ExposureCompensation.FIXED
        is ExposureCompensation.Step -> when (range.findClosestFloat(previous, value)) {
            -5.0F -> SettingsDefinitions.ExposureCompensation.N_5_0
            -4.7F -> SettingsDefinitions.ExposureCompensation.N_4_7
            -4.3F -> SettingsDefinitions.ExposureCompensation.N_4_3
            -4.0F -> SettingsDefinitions.ExposureCompensation.N_4_0
            -3.7F -> SettingsDefinitions.ExposureCompensation.N_3_7
            -3.3F -> SettingsDefinitions.ExposureCompensation.N_3_3
            -3.0F -> SettingsDefinitions.ExposureCompensation.N_3_0
            -2.7F -> SettingsDefinitions.ExposureCompensation.N_2_7
            -2.3F -> SettingsDefinitions.ExposureCompensation.N_2_3
            -2.0F -> SettingsDefinitions.ExposureCompensation.N_2_0
            -1.7F -> SettingsDefinitions.ExposureCompensation.N_1_7
            -1.3F -> SettingsDefinitions.ExposureCompensation.N_1_3
            -1.0F -> SettingsDefinitions.ExposureCompensation.N_1_0
            -0.7F -> SettingsDefinitions.ExposureCompensation.N_0_7
            -0.3F -> SettingsDefinitions.ExposureCompensation.N_0_3
            // The ladder is matched by exact Float equality. The value from findClosestFloat must
            // be exactly one of these literals, such as 0.3F, to get a named step; 0.33F would not
            // match.
            0.0F -> SettingsDefinitions.ExposureCompensation.N_0_0
            0.3F -> SettingsDefinitions.ExposureCompensation.P_0_3
            0.7F -> SettingsDefinitions.ExposureCompensation.P_0_7
            1.0F -> SettingsDefinitions.ExposureCompensation.P_1_0
            1.3F -> SettingsDefinitions.ExposureCompensation.P_1_3
            1.7F -> SettingsDefinitions.ExposureCompensation.P_1_7
            2.0F -> SettingsDefinitions.ExposureCompensation.P_2_0
            2.3F -> SettingsDefinitions.ExposureCompensation.P_2_3
            2.7F -> SettingsDefinitions.ExposureCompensation.P_2_7
            3.0F -> SettingsDefinitions.ExposureCompensation.P_3_0
            3.3F -> SettingsDefinitions.ExposureCompensation.P_3_3
            3.7F -> SettingsDefinitions.ExposureCompensation.P_3_7
            4.0F -> SettingsDefinitions.ExposureCompensation.P_4_0
            4.3F -> SettingsDefinitions.ExposureCompensation.P_4_3
            4.7F -> SettingsDefinitions.ExposureCompensation.P_4_7
            // Anything beyond ±5.0 or off the ladder reaches the else branch and yields UNKNOWN
            // rather than an exception, so callers must check for UNKNOWN.
            5.0F -> SettingsDefinitions.ExposureCompensation.P_5_0
            else -> SettingsDefinitions.ExposureCompensation.UNKNOWN
        }
    }
}
