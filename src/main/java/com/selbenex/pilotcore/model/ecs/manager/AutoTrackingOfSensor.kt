package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking

/** Maps the sensor to the auto tracking of its video control, if any. */
internal fun autoTrackingOfSensor(value: Optional<Sensor>): Optional<AutoTracking> {
    // A missing sensor or video control gives an empty Optional rather than an error.
    val (sensor) = value
    return Optional<AutoTracking>(sensor?.videoControl?.autoTracking)
}
