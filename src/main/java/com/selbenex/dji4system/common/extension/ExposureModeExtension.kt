/*
 * Translates the app's exposure mode to the SDK setting; the when covers every app mode without an
 * else.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ExposureMode

import dji.common.camera.SettingsDefinitions

internal fun ExposureMode.toDjiExposureMode(): SettingsDefinitions.ExposureMode {
    return when (this) {
        // Auto is sent as the SDK's PROGRAM mode.
        ExposureMode.Auto -> SettingsDefinitions.ExposureMode.PROGRAM
        ExposureMode.Manual -> SettingsDefinitions.ExposureMode.MANUAL
    }
}
