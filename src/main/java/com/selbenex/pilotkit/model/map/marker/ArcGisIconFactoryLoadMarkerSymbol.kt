/*
 * Builds a picture marker symbol from a drawable resource, with an optional theme overlay and
 * tint, and waits until the symbol has loaded.
 */
package com.selbenex.pilotkit.model.map.marker

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.graphics.drawable.toBitmap
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.selbenex.pilotkit.common.extension.getTintedDrawable
import com.selbenex.pilotkit.common.extension.requireDrawable

/**
 * When themeId is null, the receiver context is used as it is. The drawable is always turned into
 * a bitmap first. The function suspends on load(), and getOrThrow() rethrows a load failure to the
 * caller, so any symbol it returns has loaded.
 */
internal suspend fun Context.loadMarkerSymbol(
    themeId: Int? = null,
    @DrawableRes resource: Int,
    @ColorInt iconColor: Int? = null
) = (themeId?.let { theme -> ContextThemeWrapper(this, theme) } ?: this).let { themedContext ->
    PictureMarkerSymbol.createWithImage(
        themedContext.requireDrawable(resource).let { drawable ->
            // Fall back to the untinted drawable when no icon color is given
            val coloredDrawable =
                iconColor?.let { icon -> drawable.getTintedDrawable(icon, themedContext) }
            coloredDrawable?.toBitmap() ?: drawable.toBitmap()
        }.let { bitmap -> BitmapDrawable(themedContext.resources, bitmap) }
    )
}.also { symbol -> symbol.load().getOrThrow() }
