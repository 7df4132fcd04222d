/*
 * Optional start and end locations, each with a stream of updates wrapped in Optional, because
 * RxJava cannot emit null for a cleared location.
 */
package com.selbenex.pilotkit.model.map.element

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Observable

interface CustomEdgeElement {
    val startLocation: Location?
    val endLocation: Location?

    val onStartLocationUpdated: Observable<Optional<Location>>
    val onEndLocationUpdated: Observable<Optional<Location>>
}
