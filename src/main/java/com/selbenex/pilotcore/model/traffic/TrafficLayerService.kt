/*
 * Declares a source of traffic events whose elements are built by a factory that the caller
 * supplies.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic
import io.reactivex.rxjava3.core.Observable

interface TrafficLayerService {

  /**
   * Callers pass the factory that turns remote and local traffic into map elements.
   */
  fun trafficEvents(elementFactory: TrafficElementFactory) : Observable<TrafficEvent>

  interface TrafficElementFactory {
    fun createRemoteTraffic(remoteTraffic: RemoteTraffic) : ArcGisTrafficElement
    fun createTraffic(traffic: Traffic) : ArcGisTrafficElement
  }
}
