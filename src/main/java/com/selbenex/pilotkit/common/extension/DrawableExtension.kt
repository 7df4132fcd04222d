/*
 * Returns a copy of a drawable tinted with a color resource.
 */
package com.selbenex.pilotkit.common.extension

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * mutate() keeps the tint from spreading to other drawables that share this one's state; SRC_IN
 * paints the color wherever the drawable has pixels, keeping its alpha.
 */
fun Drawable.getTintedDrawable(colorId: Int, context: Context): Drawable = DrawableCompat.wrap(mutate())
    .also {
        DrawableCompat.setTint(it, ContextCompat.getColor(context, colorId))
        DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_IN)
    }
