/*
 * Keeps one dashed polyline graphic in WGS84 in step with a list of flight path locations. setPath
 * adds only the new points when the new list continues from the old last point, and otherwise
 * rebuilds the line. The line symbol is replaced only when the color resource id changes.
 */
package com.selbenex.pilotcore.model.map

import android.content.Context
import androidx.core.content.ContextCompat
import com.sytenix.Color
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location

internal class FlightPathGraphic() {

    private companion object {

        const val DEFAULT_DASH_WIDTH = 2.5f
    }

    private val flightBuilder = com.sytenix.geometry.PolylineBuilder(com.sytenix.geometry.SpatialReference.wgs84())
    internal val graphic = com.sytenix.mapping.view.Graphic()
    private var path: List<Location> = emptyList()
    private var color: Int? = null

    init {
        graphic.zIndex = 5
    }


    fun getGraphic() = graphic

    fun setPath(context: Context, color: Int, path: List<Location>) {
        // Lists are compared by reference, so passing the same list object again, even after
        // changing its contents, skips the geometry update.
        if (this.path !== path) {
            val appended = getAppendedOrNull(this.path, path)
            this.path = path

            if (appended != null) {
                appended.forEach {
                    flightBuilder.addPoint(it.toPoint())
                }
            } else {
                // Clears every part so the line is rebuilt from the full new list.
                flightBuilder.parts.clear()

                for (wp in path) {
                    flightBuilder.addPoint(wp.toPoint())
                }
            }

            graphic.geometry = flightBuilder.toGeometry()
        }

        // The color is a resource id, resolved to a color value only when it differs from the last
        // one used.
        if (this.color == null || this.color!! != color) {
            this.color = color

            // Kolor jako int color (z R.color, czyli RGB)
            val lineColor = Color(ContextCompat.getColor(context, color))
            val symbol = SimpleLineSymbol(SimpleLineSymbolStyle.Dash, lineColor, DEFAULT_DASH_WIDTH)
            graphic.symbol = symbol
        }
    }

    // Returns the locations added after the last point of [old], or null when [new] doesn't continue from it
    private fun getAppendedOrNull(
        old: List<Location>,
        new: List<Location>
    ): List<Location>? {
        val count = new.size - old.size

        // With old [A,B] and new [A,B,C,D], count is 2 and new[1] equals B, so [C,D] is returned.
        // An empty old list or a shorter new list gives null. Only the last old point is compared.
        return if (old.isNotEmpty() && count >= 0 && old.last() == new[old.lastIndex]) {
            new.takeLast(count)
        } else {
            null
        }
    }
}
