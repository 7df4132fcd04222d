/*
 * Streaming connection that connects to and disconnects from a server with a streaming config, and
 * publishes room configurations as an observable stream.
 */
package com.selbenex.pilotkit.model.streaming

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface HubStreamingConnection: StreamingConnection {
    val onRoomConfiguration: Observable<StreamingConnectionConfiguration>
    fun connect(config: StreamingConfig): Completable
    fun disconnect(): Completable
    val config: StreamingConfig?
}
