/*
 * Renders a string as a QR code bitmap. ZXing encodes it into a BitMatrix at the requested size,
 * each module becomes a BLACK or WHITE pixel, and the pixel array is copied into an ARGB_8888
 * Bitmap.
 */
package com.selbenex.pilotshell.common

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

object QrCodeGen {
    private const val BLACK = -0x1000000
    private const val WHITE = -0x1

    fun encodeAsBitmap(str: String, requestedWidth: Int, requestedHeight: Int): Bitmap? {
        val result: BitMatrix
        try {
            result = MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, requestedWidth, requestedHeight, null)
        } catch (e: IllegalArgumentException) {
            // Input the encoder rejects yields null instead of an exception.
            return null
        }

        val w = result.width
        val h = result.height
        val pixels = IntArray(w * h)

        for (y in 0 until h) {
            // Pixels are row-major: with w = 100, the module at (3, 2) lands at index 203.
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] = if (result.get(x, y)) BLACK else WHITE
            }
        }

        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, w, 0, 0, w, h)
        }
    }
}
