/*
 * Combines a drawable resource id with fixed text. The drawable is loaded through the Context on
 * each getIcon call, and getText returns the text unchanged.
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.ui.resource.type.IconResource

data class StringIconResource(
    @DrawableRes private val drawableId: Int,
    private val string: String,
    override val iconOnly: Boolean = false
) : IconResource {

    override fun getIcon(context: Context): Drawable {
        return context.requireDrawable(drawableId)
    }

    override fun getText(context: Context): String {
        // Ignores the Context, so this text is never localized.
        return string
    }
}
