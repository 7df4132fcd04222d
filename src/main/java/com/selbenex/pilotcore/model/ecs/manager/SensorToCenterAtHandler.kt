/*
 * RxJava mapping function from an optional sensor to the optional center-at handler reached
 * through its video control.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import io.reactivex.rxjava3.functions.Function

internal object SensorToCenterAtHandler : Function<Optional<Sensor>, Optional<CenterAtHandler>> {
    override fun apply(it: Optional<Sensor>): Optional<CenterAtHandler> {
        val (sensor) = it
        // A null sensor, or a null videoControl or centerAt, gives an Optional wrapping null.
        return Optional(sensor?.videoControl?.centerAt)
    }
}
