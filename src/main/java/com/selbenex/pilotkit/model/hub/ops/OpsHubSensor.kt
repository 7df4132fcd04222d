/*
 * Declares a hub sensor that connects over a streaming connection for a pilot, can join or leave,
 * disconnects, and exposes a nullable token.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface OpsHubSensor : OpsHubSensorMetadata {
    fun connect(streamingConnection: HubStreamingConnection, pilotID: String): Single<OpsHubConnectionResult>
    fun disconnect(): Completable
    fun join(): Single<Boolean>
    fun leave(): Single<Boolean>
    val token: String?
}
