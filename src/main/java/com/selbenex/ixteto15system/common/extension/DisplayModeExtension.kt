/*
 * Converts camera display modes between the app's model and the SDK's XT706 enum, in both
 * directions.
 */
package com.selbenex.ixteto15system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.ixteto.common.camera.XT706.DisplayMode as IxtetoDisplayMode

/**
 * Any other mode, Visual included, maps to VISIBLE.
 */
fun DisplayMode.toSdkDisplayMode(): IxtetoDisplayMode =
    when (this) {
        DisplayMode.PictureInPicture -> IxtetoDisplayMode.PICTURE_IN_PICTURE
        DisplayMode.Thermal -> IxtetoDisplayMode.IR
        else -> IxtetoDisplayMode.VISIBLE
    }

/**
 * An unlisted SDK mode falls back to Visual.
 */
fun IxtetoDisplayMode.toDisplayMode(): DisplayMode =
    when (this) {
        IxtetoDisplayMode.PICTURE_IN_PICTURE -> DisplayMode.PictureInPicture
        IxtetoDisplayMode.IR -> DisplayMode.Thermal
        else -> DisplayMode.Visual
    }
