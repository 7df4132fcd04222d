/*
 * Combines an Altitude and a Location into one HubPosition, taking latitude and longitude from the
 * location and the height from the altitude's agl.value.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.math.Altitude

import io.reactivex.rxjava3.functions.BiFunction

internal object BindToConnectionAltitudeLocation :
    BiFunction<Altitude, Location, HubPosition> {
    override fun apply(altitude: Altitude, location: Location) =
        HubPosition(location.latitude, location.longitude, altitude.agl.value)
}
