/*
 * Forwards flight state from hub code into the relay-based flight controller. Each setter pushes
 * one value into the matching relay inherited from RelayFlightController, which is built from a
 * FlightPathStore.Store.
 */
package com.selbenex.pilotcore.model.hub.ops.flightcontroller

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.RelayFlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.storage.FlightPathStore

class BaseOpsHubFlightController constructor(store: FlightPathStore.Store) :
    RelayFlightController(store) {

    fun setAltitudeAgl(agl: Agl) = altitudeAglRelay.accept(agl)
    /**
     * The nullable MSL altitude is wrapped in Optional so a null can still be sent through the
     * relay.
     */
    fun setAltitudeMsl(msl: Msl?) = altitudeMslRelay.accept(Optional(msl))
    fun setAttitude(attitude: Attitude) = attitudeRelay.accept(attitude)
    fun setGroundSpeed(speed: Float) = groundSpeedRelay.accept(speed)
    fun setFlying(flying: Boolean) = isFlyingRelay.accept(flying)
    fun setLocation(location: Location) = locationRelay.accept(location)
    fun setMotorsOn(motorsOn: Boolean) = motorsOnRelay.accept(motorsOn)
}
