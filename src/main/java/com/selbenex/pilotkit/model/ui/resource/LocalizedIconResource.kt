/*
 * Looks up both the icon and the label from resource ids through the Context on each call. The
 * instance stores only the ids.
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.ui.resource.type.IconResource

data class LocalizedIconResource(
    @DrawableRes val drawableId: Int,
    @StringRes val stringId: Int,
    override val iconOnly: Boolean = false
) : IconResource {

    override fun getIcon(context: Context): Drawable {
        return context.requireDrawable(drawableId)
    }

    override fun getText(context: Context): CharSequence {
        // getText keeps any styling spans in the resource text, which getString would drop.
        return context.getText(stringId)
    }
}
