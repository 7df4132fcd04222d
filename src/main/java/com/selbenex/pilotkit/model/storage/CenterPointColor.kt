/*
 * Color choices for the center point, each resolved to a color resource when it is requested.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.R

enum class CenterPointColor {
    Blue,
    Green,
    Red,
    White,
    Yellow;

    /**
     * Resolves each color through ContextCompat with the caller's Context and returns a packed
     * color int; Red and Yellow use red_100 and yellow_100.
     */
    fun getColor(context: Context): Int = when (this) {
        Blue -> ContextCompat.getColor(context, R.color.blue)
        Green -> ContextCompat.getColor(context, R.color.green)
        Red -> ContextCompat.getColor(context, R.color.red_100)
        White -> ContextCompat.getColor(context, R.color.white)
        Yellow -> ContextCompat.getColor(context, R.color.yellow_100)
    }
}
