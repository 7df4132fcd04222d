/*
 * Holds the ops hub's remote sensor metadata next to the component tracking from
 * AbstractComponentManager. setSensor publishes the metadata, and removeSensor publishes an empty
 * Optional in its place.
 */
package com.selbenex.pilotcore.manager.hub.ops

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.hub.ops.OpsHubRemoteSensor
import com.selbenex.pilotkit.model.hub.ops.OpsHubSensorMetadata
import com.selbenex.pilotkit.model.sensor.Sensor
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseOpsHubSensorManager : AbstractComponentManager<Sensor>(), SensorManager,
    OpsHubRemoteSensor {
    /**
     * Starts with an empty Optional, so a subscriber receives a value at once even before any
     * sensor is set.
     */
    override val sensor: BehaviorRelay<Optional<OpsHubSensorMetadata>> = BehaviorRelay.createDefault(Optional(null))

    override fun setSensor(sensor: OpsHubSensorMetadata) {
        this.sensor.accept(Optional(sensor))
    }

    override fun removeSensor() {
        this.sensor.accept(Optional(null))
    }
}
