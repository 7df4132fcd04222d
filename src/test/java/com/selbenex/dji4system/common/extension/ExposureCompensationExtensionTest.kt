package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import dji.common.camera.SettingsDefinitions
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The app's exposure compensation onto the SDK's third-stop ladder: a step snaps to the supported
 * value in the direction of travel, and a value off the ladder gives UNKNOWN.
 */
class ExposureCompensationExtensionTest {

    private val range = floatArrayOf(-1.0f, -0.7f, -0.3f, 0.0f, 0.3f, 0.7f, 1.0f)

    @Test
    fun fixed_mapsToFixed() {
        assertEquals(
            SettingsDefinitions.ExposureCompensation.FIXED,
            ExposureCompensation.Fixed.toSdkExposureCompensation(null, range)
        )
    }

    @Test
    fun step_snapsInTheDirectionOfTravel() {
        val step = ExposureCompensation.Step(0.5f)
        assertEquals(SettingsDefinitions.ExposureCompensation.P_0_7, step.toSdkExposureCompensation(0.3f, range))
        assertEquals(SettingsDefinitions.ExposureCompensation.P_0_3, step.toSdkExposureCompensation(1.0f, range))
        assertEquals(
            SettingsDefinitions.ExposureCompensation.N_1_0,
            ExposureCompensation.Step(-0.8f).toSdkExposureCompensation(null, range)
        )
    }

    @Test
    fun offTheLadder_givesUnknown() {
        assertEquals(
            SettingsDefinitions.ExposureCompensation.UNKNOWN,
            ExposureCompensation.Step(0.5f).toSdkExposureCompensation(null, floatArrayOf(0.5f))
        )
        assertEquals(
            SettingsDefinitions.ExposureCompensation.UNKNOWN,
            ExposureCompensation.Step(2.0f).toSdkExposureCompensation(null, range)
        )
    }
}
