/*
 * Picks the altitude to monitor: hat as a Float when present, otherwise agl as a Float.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.math.Altitude

import io.reactivex.rxjava3.functions.Function

internal object MonitorDroneAltitudeValue : Function<Altitude, Float> {
    override fun apply(altitude: Altitude) = altitude.hat?.float ?: altitude.agl.float
}
