/*
 * Adds to Resource a Context-built Drawable icon and an icon-only flag.
 */
package com.selbenex.pilotkit.model.ui.resource.type

import android.content.Context
import android.graphics.drawable.Drawable

interface IconResource: Resource {
    fun getIcon(context: Context): Drawable
    val iconOnly: Boolean
}
