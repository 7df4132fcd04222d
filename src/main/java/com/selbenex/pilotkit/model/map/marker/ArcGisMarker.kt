/*
 * Pairs a circular background with an icon inside one composite symbol. The background is at index
 * 0 and the icon at index 1, and the setters and setAngle write to these slots in place.
 */
package com.selbenex.pilotkit.model.map.marker

import androidx.annotation.ColorInt
import com.sytenix.Color
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbol
import com.sytenix.mapping.symbology.Symbol
import com.selbenex.pilotkit.model.map.MapConfig

class ArcGisMarker(
    icon: Symbol,
    @ColorInt backgroundColor: Int? = null
) {

    /**
     * With no color given, the background uses MapConfig.Colors.NORMAL and a white second color.
     */
    var background: SimpleMarkerSymbol = ArcGisIconFactory.getDefaultBackground(
        backgroundColor ?: MapConfig.Colors.NORMAL,
        android.graphics.Color.WHITE
    )

    var icon = icon
        set(value) {
            field = value
            // Replaces the icon slot inside the composite, so the change shows without building a
            // new symbol.
            if (symbol.symbols.size > 1) symbol.symbols[1] = value
        }

    var size = 24f
        set(value) {
            field = value
            // Only the background is resized; the icon keeps its own size.
            background.size = value
        }

    val symbol = CompositeSymbol(
        listOf(
            background,
            icon
        )
    )

    fun setBackground(@ColorInt color: Int) {
        background.color = Color(color)
    }

    fun setBackground(@ColorInt color: Int, @ColorInt outlineColor: Int) {
        setBackground(color)
        // If the background has no outline, only the fill color changes.
        background.outline?.let { outline -> outline.color = Color(outlineColor) }
    }

    fun setAngle(angle: Float) {
        // Rotation applies only when slot 1 holds a PictureMarkerSymbol. Otherwise the call does
        // nothing.
        if (symbol.symbols.size > 1) {
            (symbol.symbols[1] as? PictureMarkerSymbol)?.let { symbol ->
                symbol.angle = angle
            }
        }
    }
}
