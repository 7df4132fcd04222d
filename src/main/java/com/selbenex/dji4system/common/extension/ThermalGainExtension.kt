/*
 * Maps thermal gain between the app model and the SDK in both directions. The app has one more
 * level than the SDK, so a round trip can lose information.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ThermalGain

import dji.common.camera.SettingsDefinitions.ThermalGainMode

fun ThermalGain.toThermalGainMode(): ThermalGainMode {
    return when (this) {
        ThermalGain.Auto -> ThermalGainMode.AUTO
        ThermalGain.Low -> ThermalGainMode.LOW
        // VeryHigh has no SDK counterpart and is sent as HIGH, so reading it back yields High, not
        // VeryHigh.
        ThermalGain.High, ThermalGain.VeryHigh -> ThermalGainMode.HIGH
    }
}

fun ThermalGainMode.toThermalGain(): ThermalGain {
    return when (this) {
        ThermalGainMode.LOW -> ThermalGain.Low
        ThermalGainMode.HIGH -> ThermalGain.High
        else -> ThermalGain.Auto
    }
}
