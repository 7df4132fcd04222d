/*
 * Maps each camera display mode to its pill bar icon. The when has no else branch, so it compiles
 * only while it covers every DisplayMode case, and adding a mode requires adding its icon here.
 */
package com.selbenex.pilotkit.common.extension

import androidx.annotation.DrawableRes
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode

val DisplayMode.drawableId: Int @DrawableRes get() = when (this) {
    DisplayMode.Mix -> R.drawable.ic_pillbar_mode_mix
    DisplayMode.PictureInPicture -> R.drawable.ic_pillbar_mode_picture
    DisplayMode.SideBySide -> R.drawable.ic_pillbar_mode_side
    DisplayMode.Visual -> R.drawable.ic_pillbar_mode_visual
    DisplayMode.Night -> R.drawable.ic_pillbar_mode_night
    DisplayMode.Thermal -> R.drawable.ic_pillbar_mode_thermal
    DisplayMode.Zoom -> R.drawable.ic_pillbar_mode_zoom
}
