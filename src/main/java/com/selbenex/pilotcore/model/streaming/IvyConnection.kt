/*
 * Routes video through a fixed BettyConnection unless another StreamingConnection has been
 * registered, in which case that one carries sinks and start/stop calls instead. It keeps its own
 * list of sinks so that switching connections can stop the old one, start the new one for the
 * sensor and move every sink across. Unregistering reverses this back to betty. Connect,
 * disconnect, config and room configuration always go to betty, whichever connection carries
 * video.
 */
package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import com.selbenex.pilotkit.model.streaming.IvyStreamingConnection
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.streaming.StreamingConnection
import com.selbenex.pilotkit.model.streaming.StreamingConnectionConfiguration
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.webrtc.VideoSink

class IvyConnection(
    private val betty: BettyConnection
) : HubStreamingConnection, IvyStreamingConnection {

    /**
     * The registered connection, or null while betty is current.
     */
    private var other: StreamingConnection? = null

    /**
     * Every sink added so far, kept so it can be moved to whichever connection becomes current.
     */
    private val sinks: MutableList<VideoSink> = mutableListOf()

    private val currentConnection: StreamingConnection
        get() = this.other ?: betty

    override fun addSink(sink: VideoSink) {
        this.sinks.add(sink)
        this.currentConnection.addSink(sink)
    }

    override fun removeSink(sink: VideoSink) {
        this.sinks.remove(sink)
        this.currentConnection.removeSink(sink)
    }

    override fun start(sensor: Sensor) {
        this.currentConnection.start(sensor)
    }

    override fun stop() {
        this.currentConnection.stop()
    }

    override fun registerConnection(connection: StreamingConnection, sensor: Sensor) {
        // Registering the connection that is already current does nothing, so its sinks are not
        // added a second time.
        if (this.other == connection) return
        val current = this.other ?: betty

        // The old connection is stopped before the new one starts, and only then are sinks moved.
        current.stop()

        connection.start(sensor)

        this.sinks.forEach {
            current.removeSink(it)
            connection.addSink(it)
        }

        this.other = connection
    }

    override fun unregisterConnection(sensor: Sensor) {
        // With no registered connection, betty is already current and nothing changes.
        val current = this.other ?: return

        current.stop()

        betty.start(sensor)

        this.sinks.forEach {
            this.other?.removeSink(it)
            betty.addSink(it)
        }

        this.other = null
    }

    override fun connect(config: StreamingConfig): Completable {
        return betty.connect(config)
    }

    override fun disconnect(): Completable {
        return betty.disconnect()
    }

    override val config: StreamingConfig?
        get() = betty.config

    override val onRoomConfiguration: Observable<StreamingConnectionConfiguration>
        get() = betty.onRoomConfiguration
}
