/*
 * Builds traffic map elements by handing the ArcGisMapService's context, icon factory, coroutine
 * scope and the service itself to ArcGisElementFactory, so every element it creates is bound to
 * that one service.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotcore.model.map.ArcGisElementFactory
import com.selbenex.pilotcore.model.map.ArcGisTrafficLocalElement
import com.selbenex.pilotcore.model.map.ArcGisTrafficRemoteElement
import com.selbenex.pilotcore.model.traffic.TrafficLayerService
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic

class ArcGisMapServiceTrafficElementFactory(private val service: ArcGisMapService) : TrafficLayerService.TrafficElementFactory {

    override fun createTraffic(traffic: Traffic): ArcGisTrafficLocalElement {
        return ArcGisElementFactory.createDrone(service.context, service.iconFactory, service, traffic, service.gisScope)
    }

    override fun createRemoteTraffic(remoteTraffic: RemoteTraffic): ArcGisTrafficRemoteElement {
        // Unlike local traffic, remote elements also receive the service's globalDefault.
        return ArcGisElementFactory.createRemoteDrone(service.context, service.iconFactory, service, service.globalDefault, remoteTraffic, service.gisScope)
    }
}
