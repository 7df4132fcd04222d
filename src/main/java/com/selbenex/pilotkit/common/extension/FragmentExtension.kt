/*
 * Fragment shortcuts that resolve colors, color state lists and drawables through the fragment's
 * context. requireContext throws if the fragment is not attached.
 */
package com.selbenex.pilotkit.common.extension

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

internal fun Fragment.getColor(colorId: Int): Int = ContextCompat.getColor(requireContext(), colorId)

internal fun Fragment.getColorStateList(listId: Int): ColorStateList? =
    ContextCompat.getColorStateList(requireContext(), listId)

internal fun Fragment.requireDrawable(drawableId: Int): Drawable = requireContext().requireDrawable(drawableId)
