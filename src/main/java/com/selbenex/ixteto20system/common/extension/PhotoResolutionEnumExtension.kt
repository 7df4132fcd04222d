/*
 * Converts between the app's Megapixel levels and SDK photo resolutions: Twelve pairs with
 * PR_4000_3000 and FortyEight with PR_8192_6144. Every other SDK resolution becomes Unknown.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.selbenex.pilotkit.model.sensor.camera.Megapixel

fun Megapixel.toPhotoResolutionEnum(): PhotoResolutionEnum = when (this) {
    Megapixel.Twelve -> PhotoResolutionEnum.PR_4000_3000
    Megapixel.FortyEight -> PhotoResolutionEnum.PR_8192_6144
    Megapixel.Unknown -> PhotoResolutionEnum.PR_UNKNOWN
}

fun PhotoResolutionEnum.toMegapixel(): Megapixel =
    when (this) {
        PhotoResolutionEnum.PR_4000_3000 -> Megapixel.Twelve
        PhotoResolutionEnum.PR_8192_6144 -> Megapixel.FortyEight
        else -> Megapixel.Unknown
    }
