/*
 * Converts between Megapixel and PhotoSize in both directions.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import dji.sdk.keyvalue.value.camera.PhotoSize

fun Megapixel.toPhotoSize(): PhotoSize {
    return when (this) {
        Megapixel.Twelve -> PhotoSize.SIZE_DEFAULT
        Megapixel.FortyEight -> PhotoSize.SIZE_LARGE
        Megapixel.Unknown -> PhotoSize.UNKNOWN
    }
}

/**
 * Any PhotoSize other than default and large maps to Unknown. Converting that back yields
 * PhotoSize.UNKNOWN, not the original size.
 */
fun PhotoSize.toMegapixel(): Megapixel {
    return when (this) {
        PhotoSize.SIZE_DEFAULT -> Megapixel.Twelve
        PhotoSize.SIZE_LARGE -> Megapixel.FortyEight
        else -> Megapixel.Unknown
    }
}
