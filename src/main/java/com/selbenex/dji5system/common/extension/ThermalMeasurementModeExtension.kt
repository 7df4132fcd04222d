/*
 * Translates the thermal temperature measurement mode between the SDK enum and the app's
 * ThermalOverlay choice in both directions.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode

/**
 * SPOT and REGION become the spot and area tools; every other mode means no overlay.
 */
fun ThermalTemperatureMeasureMode.toThermalOverlay(): ThermalOverlay {
    return when (this) {
        ThermalTemperatureMeasureMode.SPOT -> ThermalOverlay.SpotTool
        ThermalTemperatureMeasureMode.REGION -> ThermalOverlay.AreaTool
        else -> ThermalOverlay.None
    }
}

/**
 * Any overlay other than the two tools switches measurement to DISABLED.
 */
fun ThermalOverlay.toCameraThermalMeasurementMode(): ThermalTemperatureMeasureMode {
    return when (this) {
        ThermalOverlay.SpotTool -> ThermalTemperatureMeasureMode.SPOT
        ThermalOverlay.AreaTool -> ThermalTemperatureMeasureMode.REGION
        else -> ThermalTemperatureMeasureMode.DISABLED
    }
}
