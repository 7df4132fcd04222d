/*
 * Contract for an observable list of Locations, resettable through clear().
 */
package com.selbenex.pilotkit.model.flightcontroller

import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.core.Observable

interface FlightPath {
    val path: Observable<List<Location>>

    fun clear()
}
