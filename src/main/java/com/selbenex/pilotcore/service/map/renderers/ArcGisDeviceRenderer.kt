/*
 * Draws the device's position as a single circle marker on a dynamic graphics overlay and keeps it
 * in step with location updates. The marker is built once and added to the overlay at
 * construction. Calling start subscribes to the device location stream and reassigns the marker's
 * geometry on the main scheduler.
 */
package com.selbenex.pilotcore.service.map.renderers

import android.content.Context
import androidx.core.content.ContextCompat
import com.sytenix.Color
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.symbology.SimpleMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbolStyle
import com.sytenix.mapping.view.Graphic
import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.map.Renderer
import com.selbenex.pilotkit.service.device.DeviceService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import org.koin.core.get

class ArcGisDeviceRenderer(
    private val deviceService: DeviceService
): Renderer, PilotCoreComponent {
    private val compositeDisposable = CompositeDisposable()

    // Resolved from the root Koin scope
    private val context: Context
        get() = get()

    private val pilotGraphic = Graphic().apply {
        zIndex = 1
        symbol = SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Circle,
            color = Color(ContextCompat.getColor(context, R.color.droneBlue_100)),
            size = 12.5F,
        ).apply {
            outline = SimpleLineSymbol(
                style = SimpleLineSymbolStyle.Solid,
                color = Color(ContextCompat.getColor(context, R.color.white)),
                width = 1.5F,
            )
        }
    }

    override val graphicsLayer = GraphicsOverlay(
        renderingMode = GraphicsRenderingMode.Dynamic,
    ).apply {
        graphics.add(pilotGraphic)
    }

    override fun start() {
        // Clearing first drops any earlier subscription, so calling start again does not leave two
        // streams writing to the marker.
        compositeDisposable.clear()
        compositeDisposable += deviceService.location
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .map { Optional(it.value?.toPoint()) }
            .subscribeOn(Threads.mainScheduler)
            .observeOn(Threads.mainScheduler)
            .subscribe {
                pilotGraphic.geometry = it.value
            }
    }
}
