/*
 * Holds an already loaded Drawable and plain text as an IconResource. Both getters ignore the
 * Context and return the stored values.
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import android.graphics.drawable.Drawable
import com.selbenex.pilotkit.model.ui.resource.type.IconResource

data class DrawableIconResource(
    private val drawable: Drawable,
    private val string: String,
    override val iconOnly: Boolean
) : IconResource {

    override fun getIcon(context: Context): Drawable {
        return drawable
    }

    override fun getText(context: Context): String {
        return string
    }
}
