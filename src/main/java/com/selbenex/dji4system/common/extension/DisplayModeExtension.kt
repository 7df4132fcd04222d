/*
 * Picks the pill-bar icon drawable for each camera display mode.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode

internal val DisplayMode.drawableId: Int
    get() {
        // The when has no else branch, so a new DisplayMode value stops compiling here until it is
        // given an icon.
        return when (this) {
            // Mix is the only mode whose icon comes from this module's resources; every other mode
            // uses the pilotkit resource set.
            DisplayMode.Mix -> R.drawable.ic_pillbar_mode_msx
            DisplayMode.Night -> com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_night
            DisplayMode.PictureInPicture -> com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_picture
            DisplayMode.SideBySide -> com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_side
            DisplayMode.Thermal -> com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_thermal
            DisplayMode.Visual -> com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_visual
            DisplayMode.Zoom -> com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_zoom
        }
    }
