/*
 * Binds one sensor to a SignalR ops hub. It joins the sensor's hub channel, claims the sensor
 * through a connect invocation, streams its video through a HubStreamingConnection and pushes
 * gimbal yaw and pitch to the hub. The constructor registers listeners for video joined and left
 * events, which keep a count of viewers of this sensor's id. The token is set only by a successful
 * connect. disconnect undoes the work in reverse order: streaming, then channel leave, then the
 * disconnect invocation.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.request.BaseHubConnectSensorRequest
import com.selbenex.pilotcore.model.hub.ops.request.BaseHubDisconnectSensorRequest
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.hub.ops.OpsHubConnectionResult
import com.selbenex.pilotkit.model.hub.ops.OpsHubSensor
import com.selbenex.pilotkit.model.hub.ops.OpsHubSensorMetadata
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import com.microsoft.signalr.HubConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * Members of OpsHubSensorMetadata are delegated to metadata.
 */
class BaseOpsHubSensor(
    private val metadata: OpsHubSensorMetadata,
    private val connection: HubConnection,
    private val sensor: Sensor
) : OpsHubSensor, OpsHubSensorMetadata by metadata, PilotCoreComponent {

    /**
     * CONNECT, DISCONNECT, JOIN and LEAVE are invoked as hub methods. PITCH and YAW are sent
     * without awaiting a reply. VIDEO_JOINED and VIDEO_LEFT are server events handled by the
     * listeners.
     */
    companion object {
        const val CONNECT = "connectSensor"
        const val DISCONNECT = "disconnectSensor"
        const val JOIN = "joinSensor"
        const val LEAVE = "leaveSensor"
        const val PITCH = "updatePitch"
        const val VIDEO_JOINED = "SensorVideoJoined"
        const val VIDEO_LEFT = "SensorVideoLeft"
        const val YAW = "updateYaw"
    }

    /**
     * Set by startStreaming so that disconnect can reach it. Until then
     * streamingConnection?.disconnect() yields null.
     */
    private var streamingConnection: HubStreamingConnection? = null
    /**
     * Sent with every yaw and pitch update.
     */
    override var token: String? = null

    /**
     * Viewer count for this sensor, changed only by the two video event handlers.
     */
    private var userCount = 0

    /**
     * Holds the gimbal subscriptions. clear() rather than dispose() keeps it usable for a later
     * connect.
     */
    private var streamingDisposable = CompositeDisposable()

    init {
        // Registered once at construction, so viewer events are counted even before connect.
        subscribeToChannelEvents()
    }

    override fun connect(
        streamingConnection: HubStreamingConnection,
        pilotID: String
    ): Single<OpsHubConnectionResult> {
        // Runs in this order: join the channel, subscribe to the gimbal, connect streaming, then
        // the CONNECT invocation. A false join reply fails with an IllegalStateException that has
        // no message.
        return join().flatMap { joined ->
            if (!joined) {
                log.e("Could not join the sensor channel")
                Single.error(IllegalStateException())
            } else {
                log.d("Joined sensor channel, preparing to connect")
                subscribeToSensor(sensor)

                val streaming = startStreaming(sensor, streamingConnection)
                // A RuntimeException thrown synchronously by invoke becomes an error Single, so
                // the caller sees it through the stream.
                val connectResult = try {
                    connection.invoke(
                        OpsHubConnectionResult::class.java,
                        CONNECT,
                        BaseHubConnectSensorRequest(id)
                    )
                } catch (e: RuntimeException) {
                    Single.error(IllegalStateException("Hub connection not active"))
                }

                // The connect result is emitted only after streaming completes. A result with
                // success false is still emitted and leaves token unchanged.
                streaming.andThen(connectResult.doOnSuccess { result ->
                    if (result.success) {
                        log.d("Connected sensor $model")
                        token = result.token
                    } else log.e("Error taking ownership of sensor $model: ${result.error}")
                })
            }
        }
    }

    override fun disconnect(): Completable {
        return streamingConnection?.disconnect().orComplete()
            .andThen(Completable.defer { leave().ignoreElement() })
            .andThen(Completable.defer {
                try {
                    connection.invoke(DISCONNECT, BaseHubDisconnectSensorRequest(id))
                } catch (e: RuntimeException) {
                    Completable.error(IllegalStateException("Hub connection not active"))
                }
            })
            .doOnComplete {
                log.d("Disconnected sensor $model")
            }.doOnSubscribe {
                // Stops yaw and pitch sends as soon as disconnect is subscribed, before any
                // teardown step runs.
                streamingDisposable.clear()
            }
    }

    override fun join(): Single<Boolean> {
        log.d("Joining sensor $id")
        return try {
            // Emits the hub's Boolean reply to the join request.
            connection.invoke(Boolean::class.java, JOIN, id)
        } catch (e: RuntimeException) {
            Single.error(IllegalStateException("Hub connection not active"))
        }
    }

    override fun leave(): Single<Boolean> {
        log.d("Leaving sensor $id")
        return try {
            connection.invoke(Boolean::class.java, LEAVE, id)
        } catch (e: RuntimeException) {
            Single.error(IllegalStateException("Hub connection not active"))
        }
    }

    private fun startStreaming(
        sensor: Sensor,
        connection: HubStreamingConnection
    ): Completable {
        log.d("Wiring up sensor")

        streamingConnection = connection
        val config = this.toStreamingConfig()

        // connection.start(sensor) runs only after the configured connect completes.
        return connection.connect(config).doOnComplete {
            log.i("Streaming has started for $model")

            connection.start(sensor)
        }
    }

    private fun subscribeToChannelEvents() {
        connection.on(
            VIDEO_JOINED,
            {
                    sensorId: String,
                    _: SerializableUserConnection,
                ->
                handleVideoJoined(sensorId)
            },
            String::class.java,
            SerializableUserConnection::class.java
        )

        connection.on(
            VIDEO_LEFT,
            {
                    sensorId: String,
                    _: SerializableUserConnection,
                ->
                handleVideoLeft(sensorId)
            },
            String::class.java,
            SerializableUserConnection::class.java
        )
    }

    private fun subscribeToSensor(sensor: Sensor) {
        // A sensor without a gimbal gets no attitude subscription. Each throttled attitude sends
        // two separate messages, yaw then pitch.
        sensor.gimbal?.let { gimbal ->
            streamingDisposable += gimbal.attitude.throttle().subscribe { attitude ->
                send(YAW, id, token, attitude.yaw)
                send(PITCH, id, token, attitude.pitch)
            }
        }
    }

    private fun handleVideoJoined(sensorId: String) {
        // Events for other sensor ids are only logged.
        if (sensorId == this.id) {
            userCount += 1
            log.d("User joined the video feed: $userCount")
        } else log.d("Video joined, but not this sensor ID")
    }

    private fun handleVideoLeft(sensorId: String) {
        if (sensorId == this.id) {
            userCount -= 1
            log.d("User left the video feed: $userCount")
        } else log.d("Video left, but not this sensor ID")
    }

    private fun send(method: String, vararg args: Any?) {
        // Send failures are only logged, so a failed send does not end the attitude subscription.
        try {
            connection.send(method, *args)
        } catch (e: Exception) {
            log.e("Error while attempting to send", e)
        }
    }

    // Emits at most the latest value per interval and drops repeated values
    private fun <T : Any> Observable<T>.throttle(millis: Long = 1000): Observable<T> {
        // With the 1000 ms default and updates at 0, 200 and 900 ms, the 0 ms value is emitted at
        // once and the 900 ms value at 1000 ms. A value equal to the last emitted one is dropped.
        return this.throttleLatest(millis, TimeUnit.MILLISECONDS).distinctUntilChanged()
    }
}
