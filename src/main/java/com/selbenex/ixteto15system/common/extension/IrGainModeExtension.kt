/*
 * Converts between the camera's infrared gain mode and the app's thermal gain.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.IrGainMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain

/**
 * Any mode other than HIGH or LOW becomes Auto.
 */
fun IrGainMode.toThermalGain() = when (this) {
    IrGainMode.HIGH -> ThermalGain.High
    IrGainMode.LOW -> ThermalGain.Low
    else -> ThermalGain.Auto
}

fun ThermalGain.toIrGainMode() = when (this) {
    ThermalGain.Auto -> IrGainMode.AUTO
    ThermalGain.High -> IrGainMode.HIGH
    ThermalGain.Low -> IrGainMode.LOW
    // VeryHigh is sent as HIGH, so reading it back gives High.
    ThermalGain.VeryHigh -> IrGainMode.HIGH
}
