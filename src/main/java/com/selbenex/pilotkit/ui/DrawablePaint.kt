package com.selbenex.pilotkit.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

/**
 * A [Paint] that will make a [Shader] out of a given [Drawable]
 *
 * @property drawable the [Drawable] that will be turned into a [Shader]
 */
internal class DrawablePaint(private val drawable: Drawable) : Paint() {

    private val matrix = Matrix()

    init {
        // A ColorDrawable is painted through the paint colour alone, with no shader.
        if (drawable is ColorDrawable) color = drawable.color

        shader = when {
            drawable is BitmapDrawable -> toShader(drawable.bitmap)
            drawable is ColorDrawable -> null
            else -> toShader(drawable.toBitmap(1, 1, Bitmap.Config.ARGB_8888))
        }
    }

    /**
     * Sets the bounds for the shader, and scales the shader if the given [Drawable]
     * is a [BitmapDrawable], otherwise the [shader] created of a [ColorDrawable] ignores scaling
     * and the default [Shader] is made scaling.
     *
     * @param width the horizontal scaling
     * @param height the vertical scaling
     */
    fun setBounds(width: Int, height: Int) {
        when (drawable) {
            is BitmapDrawable -> {
                matrix.reset()
                // Stretches the bitmap to the bounds. For example, a 50x50 bitmap with
                // setBounds(100, 200) scales by 2 and 4.
                matrix.postScale(width / drawable.intrinsicWidth.toFloat(), height / drawable.intrinsicHeight.toFloat())
                shader.setLocalMatrix(matrix)
            }
            is ColorDrawable -> return
            else -> shader = toShader(drawable.toBitmap(width, height, Bitmap.Config.ARGB_8888))
        }
    }

    /**
     * CLAMP repeats the edge pixels outside the bitmap.
     */
    private fun toShader(bitmap: Bitmap): Shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
}
