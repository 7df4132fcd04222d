/*
 * Single-method contract for producing map traffic events, so a lambda can implement it.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import io.reactivex.rxjava3.core.Observable

fun interface RemoteTrafficLayer {

	/**
	 * Callers supply a visibility stream and a factory that builds an element for each
	 * RemoteTraffic.
	 */
	fun observe(isVisible: Observable<Boolean>, createElement: (RemoteTraffic) -> ArcGisTrafficElement): Observable<TrafficEvent>

}
