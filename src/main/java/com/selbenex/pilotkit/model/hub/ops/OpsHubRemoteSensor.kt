/*
 * Sets or removes sensor metadata and streams the current value as an Optional.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Observable

interface OpsHubRemoteSensor {
    fun setSensor(sensor: OpsHubSensorMetadata)
    fun removeSensor()
    val sensor: Observable<Optional<OpsHubSensorMetadata>>
}
