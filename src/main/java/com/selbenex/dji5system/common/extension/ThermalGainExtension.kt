/*
 * Translates thermal gain between the app's ThermalGain and the SDK's ThermalGainMode in both
 * directions.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import dji.sdk.keyvalue.value.camera.ThermalGainMode

fun ThermalGain.toThermalGainMode(): ThermalGainMode {
    return when(this) {
        ThermalGain.Auto -> ThermalGainMode.AUTO
        // VeryHigh corresponds to the SDK's SUPER_CLEAR mode, and the reverse mapping undoes it.
        ThermalGain.VeryHigh -> ThermalGainMode.SUPER_CLEAR
        ThermalGain.High -> ThermalGainMode.HIGH
        ThermalGain.Low -> ThermalGainMode.LOW
    }
}

/**
 * SDK modes other than SUPER_CLEAR, HIGH and LOW, AUTO included, read back as Auto.
 */
fun ThermalGainMode.toThermalGain(): ThermalGain{
    return when(this) {
        ThermalGainMode.SUPER_CLEAR -> ThermalGain.VeryHigh
        ThermalGainMode.HIGH -> ThermalGain.High
        ThermalGainMode.LOW -> ThermalGain.Low
        else -> ThermalGain.Auto
    }
}
