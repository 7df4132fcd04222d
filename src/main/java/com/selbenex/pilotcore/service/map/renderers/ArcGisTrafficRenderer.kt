/*
 * Draws a stream of traffic add and remove events onto a dynamic graphics overlay and announces
 * each element's interactive parts as they come and go. start subscribes to the supplied stream on
 * the GIS scheduler. A set of drawn elements turns a repeated add or remove of the same element
 * into a no-op. All reads and writes of that set run on that scheduler.
 */
package com.selbenex.pilotcore.service.map.renderers

import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.map.SymbolRenderer
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject

internal class ArcGisTrafficRenderer(
    private val traffic: () -> Observable<TrafficEvent>
) : SymbolRenderer, PilotCoreComponent {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Elements currently drawn; Add and Remove act only when they change this set, going by
     * element equality.
     */
    private val trafficSet = mutableSetOf<ArcGisTrafficElement>()

    override val onElementAdded = PublishSubject.create<InteractiveElement>()
    override val onElementRemoved = PublishSubject.create<InteractiveElement>()
    override val graphicsLayer = GraphicsOverlay(
        renderingMode = GraphicsRenderingMode.Dynamic
    )

    override fun start() {
        // Disposing the old subscription first keeps a second start from handling every event
        // twice.
        compositeDisposable.clear()

        compositeDisposable += traffic()
            .observeOn(Threads.gisScheduler)
            .subscribe { traffic: TrafficEvent ->
                when (traffic) {
                    is TrafficEvent.Add -> if (trafficSet.add(traffic.element))
                        addTraffic(traffic.element)
                    is TrafficEvent.Remove -> if (trafficSet.remove(traffic.element))
                        removeAircraft(traffic.element)
                }
            }
    }

    fun clearFlightPaths() {
        // Runs on the GIS scheduler so this loop cannot race the event handler that changes
        // trafficSet.
        Threads.gisScheduler.scheduleDirect {
            trafficSet.forEach { traffic -> traffic.clearFlightPath() }
        }
    }

    private fun addTraffic(traffic: ArcGisTrafficElement): ArcGisTrafficElement {
        graphicsLayer.graphics.addAll(traffic.graphics)
        traffic.interactiveElement.forEach { onElementAdded.onNext(it) }
        return traffic
    }

    /**
     * Listeners hear of the removal before the element is destroyed; its graphics then leave the
     * overlay through a copied set.
     */
    private fun removeAircraft(traffic: ArcGisTrafficElement) {
        traffic.interactiveElement.forEach { onElementRemoved.onNext(it) }
        traffic.destroy()
        graphicsLayer.graphics.removeAll(traffic.graphics.toSet())
    }
}
