// Stand-in for the map SDK's unit and comparison helpers.
package com.sytenix.internal.kotlinextensions

import android.util.DisplayMetrics
import kotlin.math.roundToInt

internal fun pixelsToDp(pixels: Int, density: Float): Float = pixels / density

internal fun dpToPixels(dp: Double, displayMetrics: DisplayMetrics): Int = (dp * displayMetrics.density).roundToInt()

/** Less than or equal. */
internal fun Double.lte(other: Double): Boolean = this <= other
