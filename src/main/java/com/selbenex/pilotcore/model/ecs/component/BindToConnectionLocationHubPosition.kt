/*
 * Converts a Location to a HubPosition from latitude and longitude only. Unlike
 * BindToConnectionAltitudeLocation, it passes no height.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.HubPosition

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionLocationHubPosition : Function<Location, HubPosition> {
    override fun apply(it: Location) = HubPosition(it.latitude, it.longitude)
}
