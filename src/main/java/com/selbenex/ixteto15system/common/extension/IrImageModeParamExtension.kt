/*
 * Writes infrared image settings and picks a label for them.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.XT706.ImageMode
import com.ixteto.common.camera.XT706.IrImageModeParam
import com.selbenex.ixteto15system.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun IrImageModeParam.set(brightness: Int, contrast: Int, mode: ImageMode) = apply {
    this.brightness = brightness
    this.contrast = contrast
    imageMode = mode
}

/**
 * The two auto modes win regardless of contrast; otherwise contrast above 100 gives manual 4, 41
 * to 100 gives manual 3, 21 to 40 gives manual 2 and 20 or less gives manual 1, so 30 shows manual
 * 2.
 */
fun IrImageModeParam.toResource(): Resource = when {
    imageMode == ImageMode.AUTO1 -> LocalizedResource(R.string.thermal_image_mode_auto_1)
    imageMode == ImageMode.AUTO2 -> LocalizedResource(R.string.thermal_image_mode_auto_2)
    contrast > 100 -> LocalizedResource(R.string.thermal_image_mode_manual_4)
    contrast > 40 -> LocalizedResource(R.string.thermal_image_mode_manual_3)
    contrast > 20 -> LocalizedResource(R.string.thermal_image_mode_manual_2)
    else -> LocalizedResource(R.string.thermal_image_mode_manual_1)
}
