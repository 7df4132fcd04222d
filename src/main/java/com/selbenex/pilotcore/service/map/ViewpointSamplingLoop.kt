/*
 * Collects the map view's viewpoint changes into a TouchViewpointCollector, passing at most the
 * latest change from each 33 ms window.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.view.MapView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.sample
import kotlin.time.Duration.Companion.milliseconds

internal class ViewpointSamplingLoop(
    private val view: MapView?,
    private val service: ArcGisMapService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Viewpoint changes are sampled every 33 ms.
        view?.viewpointChanged?.sample(33.milliseconds)?.collect(TouchViewpointCollector(view, service))
    }
}
