package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler

/** Maps the sensor to the center-at handler of its video control, if any. */
internal fun centerAtHandlerOfSensor(value: Optional<Sensor>): Optional<CenterAtHandler> {
    // A null sensor, or one without a video control, yields an empty Optional instead of throwing.
    val (sensor) = value
    return Optional<CenterAtHandler>(sensor?.videoControl?.centerAt)
}
