/*
 * Declares a single-method source of local traffic events, whose map elements are built by the
 * caller-supplied factory for each traffic.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.model.traffic.Traffic
import io.reactivex.rxjava3.core.Observable

fun interface LocalTrafficLayer {
    fun observe(createElement: (Traffic) -> ArcGisTrafficElement): Observable<TrafficEvent>
}
