/*
 * Merges own traffic with three remote traffic sources into one event stream. Each remote source
 * gets its layer's visibility setting from mapDefault and builds elements with
 * createRemoteTraffic; own traffic uses createTraffic and takes no visibility setting.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.storage.MapDefault
import com.selbenex.pilotkit.storage.TrafficLayer
import io.reactivex.rxjava3.core.Observable

class BaseTrafficLayerService(
    private val mapDefault: MapDefault,
    private val own: LocalTrafficLayer,
    private val ops: RemoteTrafficLayer,
    private val drone: RemoteTrafficLayer,
    private val safeSky: RemoteTrafficLayer,
) : TrafficLayerService {
    override fun trafficEvents(elementFactory: TrafficLayerService.TrafficElementFactory): Observable<TrafficEvent> {
        // Events interleave as each source emits, with no ordering across sources.
        return Observable.merge(
            own.observe(elementFactory::createTraffic),
            ops.observe(mapDefault.trafficLayerVisibility(TrafficLayer.OpsMission), elementFactory::createRemoteTraffic),
            drone.observe(mapDefault.trafficLayerVisibility(TrafficLayer.Drone), elementFactory::createRemoteTraffic),
            safeSky.observe(mapDefault.trafficLayerVisibility(TrafficLayer.SafeSky), elementFactory::createRemoteTraffic)
        )
    }
}
