/*
 * Converts thermal overlay tools to SDK temperature modes and back: SpotTool pairs with TOUCH,
 * AreaTool with REGION. Every other value on either side falls back to NONE or
 * ThermalOverlay.None.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TemperatureModeEnum
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay

fun ThermalOverlay.toTemperatureModeEnum(): TemperatureModeEnum = when (this) {
    ThermalOverlay.SpotTool -> TemperatureModeEnum.TOUCH
    ThermalOverlay.AreaTool -> TemperatureModeEnum.REGION
    else -> TemperatureModeEnum.NONE
}

fun TemperatureModeEnum.toThermalOverlay(): ThermalOverlay = when (this) {
    TemperatureModeEnum.TOUCH -> ThermalOverlay.SpotTool
    TemperatureModeEnum.REGION -> ThermalOverlay.AreaTool
    else -> ThermalOverlay.None
}
