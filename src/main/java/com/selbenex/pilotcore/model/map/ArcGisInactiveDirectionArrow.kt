/*
 * Shows a rotatable arrow marker at a map location through one graphic with a composite symbol.
 * Position and visibility pass straight through to the graphic, while the angle is stored here and
 * copied onto the symbol. The symbol has no parts until load adds the gray icon, and each call to
 * load adds another.
 */
package com.selbenex.pilotcore.model.map

import com.sytenix.geometry.Geometry
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.angle
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class ArcGisInactiveDirectionArrow(
    private val iconFactory: ArcGisIconFactory,
    location: Location,
) {
    var angle: Float = 0f
        set(value) {
            // The stored value survives until load runs, so an angle set early is not lost.
            field = value
            arrow.angle = value
        }

    private val arrow = CompositeSymbol()
    val graphic = Graphic(
        location.toPoint(),
        arrow
    )

    var geometry: Geometry?
        get() = graphic.geometry
        set(value) {
            graphic.geometry = value
        }

    var isVisible: Boolean
        get() = graphic.isVisible
        set(value) {
            graphic.isVisible = value
        }

    // Builds the gray arrow icon on the GIS dispatcher, then attaches it to the symbol on the main thread.
    suspend fun load() = supervisorScope {
        val grayArrow = withContext(Threads.gisDispatcher + DsLog.exceptionHandler) {
            iconFactory.createArrowIcon(R.color.gray_n70)
        }
        withContext(Dispatchers.Main + DsLog.exceptionHandler) {
            arrow.symbols.add(grayArrow)
            // Reapplies the stored angle after the icon is added, covering any rotation set while
            // the icon was being built.
            arrow.angle = angle
        }
    }
}
