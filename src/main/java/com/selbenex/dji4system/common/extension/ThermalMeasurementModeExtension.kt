/*
 * Converts thermal metering between the SDK mode and the app overlay in both directions; only area
 * and spot metering survive a round trip.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay

import dji.common.camera.ThermalMeasurementMode

/**
 * Any SDK mode other than area or spot metering shows no overlay.
 */
fun ThermalMeasurementMode.toThermalOverlay(): ThermalOverlay {
    return when (this) {
        ThermalMeasurementMode.AREA_METERING -> ThermalOverlay.AreaTool
        ThermalMeasurementMode.SPOT_METERING -> ThermalOverlay.SpotTool
        else -> ThermalOverlay.None
    }
}

/**
 * Every overlay except the two metering tools, None included, turns metering off as DISABLED.
 */
fun ThermalOverlay.toThermalMeasurementMode(): ThermalMeasurementMode {
    return when (this) {
        ThermalOverlay.AreaTool -> ThermalMeasurementMode.AREA_METERING
        ThermalOverlay.SpotTool -> ThermalMeasurementMode.SPOT_METERING
        else -> ThermalMeasurementMode.DISABLED
    }
}
