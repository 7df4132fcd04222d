/*
 * Turns a rectangle into region-mode infrared temperature parameters. Left and top become the
 * origin ratios, and width() and height() become the size, all copied without scaling.
 */
package com.selbenex.ixteto15system.common.extension

import android.graphics.RectF
import com.ixteto.common.camera.XT706.IrTemperatureMode
import com.ixteto.common.camera.XT706.IrTempetureParams

fun RectF.toIrTemperatureParams(): IrTempetureParams {
    return IrTempetureParams().apply {
        temperatureMode = IrTemperatureMode.REGION
        xRatio = left
        yRatio = top
        widthRatio = width()
        heightRatio = height()
    }
}
