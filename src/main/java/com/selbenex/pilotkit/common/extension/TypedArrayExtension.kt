/*
 * Reads styled attributes with fallbacks: a color default given as a resource id and resolved
 * through ContextCompat, a default drawable for an absent attribute, and an enum stored as its
 * ordinal.
 */
package com.selbenex.pilotkit.common.extension

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat

fun TypedArray.getColor(@StyleableRes index: Int, @ColorRes defaultColor: Int, context: Context): Int =
        this.getColor(index, ContextCompat.getColor(context, defaultColor))

fun TypedArray.getDrawable(@StyleableRes index: Int, default: Drawable): Drawable =
        this.getDrawable(index) ?: default

inline fun <reified T : Enum<T>> TypedArray.getEnum(@StyleableRes index: Int, default: T): T {
    // -1 means the attribute is unset. Any other value must be a valid ordinal, so 2 picks the
    // third constant.
    val value = this.getInt(index, -1)
    return if (value != -1) enumValues<T>()[value]
    else default
}
