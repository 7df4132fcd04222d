/*
 * Orbit flight action with an observable radius and optional minimum and maximum bounds.
 */
package com.selbenex.pilotkit.model.map.element

import io.reactivex.rxjava3.core.Observable

interface OrbitElement : FlightActionElement {
    val onRadiusChanged: Observable<Float>
    var radius: Float

    var minRadius: Float?
    var maxRadius: Float?

}
