/*
 * Reads a TextView's text as a String, and gets or replaces one of its four relative compound
 * drawables at a time. Each setter reads the current array, swaps in one slot and writes all four
 * back, so the other three stay as they were. The resource-id setters resolve the id through
 * ContextCompat, and null clears the slot.
 */
package com.selbenex.pilotkit.common.extension

import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

val TextView.string: String
    get() = text.toString()

fun TextView.setStartDrawable(@DrawableRes drawableId: Int?) {
    startDrawable = drawableId?.let { ContextCompat.getDrawable(context, it) }
}

fun TextView.setEndDrawable(@DrawableRes drawableId: Int?) {
    endDrawable = drawableId?.let { ContextCompat.getDrawable(context, it) }
}

var TextView.topDrawable: Drawable?
    get() {
        // compoundDrawablesRelative is ordered start, top, end, bottom, so index 1 is the top slot
        // and index 3 is the bottom slot.
        val drawables = compoundDrawablesRelative
        return drawables[1]
    }
    set(drawable) {
        val drawables = compoundDrawablesRelative
        // setCompoundDrawablesRelative uses each drawable's existing bounds, so the bounds are set
        // to its intrinsic size here. A null drawable skips this step and empties the slot.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawablesRelative(drawables[0], drawable, drawables[2], drawables[3])
    }

var TextView.startDrawable: Drawable?
    get() {
        val drawables = compoundDrawablesRelative
        return drawables[0]
    }
    set(drawable) {
        val drawables = compoundDrawablesRelative
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawablesRelative(drawable, drawables[1], drawables[2], drawables[3])
    }

var TextView.endDrawable: Drawable?
    get() {
        val drawables = compoundDrawablesRelative
        return drawables[2]
    }
    set(drawable) {
        val drawables = compoundDrawablesRelative
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawable, drawables[3])
    }

var TextView.bottomDrawable: Drawable?
    get() {
        val drawables = compoundDrawablesRelative
        return drawables[3]
    }
    set(drawable) {
        val drawables = compoundDrawablesRelative
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawable)
    }
