/*
 * Turns a touch point into touch-mode infrared temperature parameters, copying x and y unscaled
 * into the touch ratio fields.
 */
package com.selbenex.ixteto15system.common.extension

import android.graphics.PointF
import com.ixteto.common.camera.XT706.IrTemperatureMode
import com.ixteto.common.camera.XT706.IrTempetureParams

fun PointF.toIrTemperatureParams(): IrTempetureParams {
    return IrTempetureParams().apply {
        temperatureMode = IrTemperatureMode.TOUCH
        touchxRatio = x
        touchyRatio = y
    }
}
