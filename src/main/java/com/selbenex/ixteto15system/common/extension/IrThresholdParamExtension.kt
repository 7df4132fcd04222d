/*
 * Sets the isotherm mode and temperature range.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.IrIsoThermMode
import com.ixteto.common.camera.media.IrThresholdParam

fun IrThresholdParam.set(mode: IrIsoThermMode) = apply {
    this.mode = mode
}

fun IrThresholdParam.set(enabled: Boolean, low: Int, high: Int) = apply {
    // Disabling selects OFF but still stores both temperatures.
    mode = if (enabled) IrIsoThermMode.CUSTOM else IrIsoThermMode.OFF
    lowTemperature = low
    highTemperature = high
}
