/*
 * Streams the drone's location and the pilot's map point, each wrapped in Optional so that an
 * unknown position can be emitted.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.geometry.Point
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Observable

interface LocationCapable {

  val droneLocation: Observable<Optional<Location>>

  val pilotLocation: Observable<Optional<Point>>

}
