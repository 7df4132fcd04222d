/*
 * Wraps a map Graphic whose symbol is a composite arrow built from two icons, black at scale 1.05
 * and then cyan. The graphic can be used at once, but its symbol stays empty until load runs. load
 * builds the icons on the GIS dispatcher, then adds them on the main thread and applies the
 * current angle. geometry and isVisible read and write the graphic directly.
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

/**
 * Represents an arcGis direction arrow.
 */
class ArcGisDirectionArrow(
    private val iconFactory: ArcGisIconFactory,
    location: Location,
) {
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

    /**
     * Must stay declared above graphic, whose initializer reads it; moved below, the graphic would
     * get a null symbol.
     */
    private val arrow: CompositeSymbol = CompositeSymbol()

    var angle: Float = 0.0F // init quickly on write to angle, as load loads async
        set(value) {
            field = value
            arrow.angle = value
        }

    val graphic: Graphic = Graphic(
        location.toPoint(),
        arrow,
    )

    /**
     * supervisorScope keeps a failure here from cancelling the caller's scope.
     */
    suspend fun load() = supervisorScope {
        val arrowSymbols = withContext(Threads.gisDispatcher + DsLog.exceptionHandler) {
            listOf(
                iconFactory.createArrowIcon(
                    colorId = R.color.black_100,
                    icon = R.drawable.ic_arrow_black,
                    scaleFactor = 1.05f,
                ),
                iconFactory.createArrowIcon(
                    colorId = R.color.cyan,
                    icon = R.drawable.ic_arrow_cyan,
                ),
            )
        }

        withContext(Dispatchers.Main.immediate + DsLog.exceptionHandler) {
            arrow.symbols.addAll(arrowSymbols)
            // Applies the angle stored before load finished, so the arrow shows the latest
            // rotation once its icons are added.
            arrow.angle = angle
        }
    }
}
