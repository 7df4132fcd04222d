/*
 * Bridges one aircraft to a SignalR hub connection. When `connect` succeeds and yields a token,
 * the class subscribes to the aircraft's flight controller, remote controller, battery, device and
 * point-of-interest streams. It forwards throttled, deduplicated telemetry to hub methods through
 * `send`, and float and position values first pass through `HubDroneCache`, which decides whether
 * a change is sent. A coroutine resends cached values that have gone unsent for over five seconds,
 * and sensor maps from `ViewSourceService` are diffed to add or remove hub sensors. `destroy`
 * cancels the job, disposes every subscription group, then disconnects the sensors before the
 * drone.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.request.BaseHubConnectDroneRequest
import com.selbenex.pilotcore.model.hub.ops.request.BaseHubDisconnectDroneRequest
import com.selbenex.pilotkit.common.exception.NoAircraftException
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.battery.BatteryAggregate
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.hub.ops.OpsHubConnectionResult
import com.selbenex.pilotkit.model.hub.ops.OpsHubDrone
import com.selbenex.pilotkit.model.hub.ops.OpsHubDroneMetadata
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import com.selbenex.pilotkit.model.streaming.StreamingConnection
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.microsoft.signalr.HubConnection

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay

class BaseOpsHubDrone(
    private val metadata: OpsHubDroneMetadata,
    private val connection: HubConnection,
    private val system: AircraftSystem? = null
) :
    OpsHubDroneMetadata by metadata,
    OpsHubDrone, PilotCoreComponent, Launchable
{
    // Hub method names, passed as the first argument to `connection.invoke` or `send`, plus
    // throttle windows in milliseconds.
    private companion object {
        private const val ADD_DRONE_SENSOR = "addDroneSensor"
        private const val ALTITUDE_AGL = "updateAltitudeAGL"
        private const val ALTITUDE_MSL = "updateAltitudeMSL"
        private const val BATTERY = "updateBatteryRemaining"
        private const val CONNECT = "connectDrone"
        private const val DISCONNECT = "disconnectDrone"
        private const val GPS = "updateGpsLock"
        private const val HEADING = "updateHeading"
        private const val IS_FLYING = "updateIsFlying"
        private const val IS_RTH = "updateIsRTH"
        private const val MOTORS_ON = "updateMotorsOn"
        private const val PILOT_DISTANCE = "updateDistanceToPilot"
        private const val POINT_OF_INTEREST = "updateSPOI"
        private const val POSITION = "updatePosition"
        private const val POSITION_HISTORY = "updatePositionHistory"
        private const val REMOTE_SIGNAL = "updateRemoteSignal"
        private const val SPEED = "updateSpeed"
        private const val UPDATE_CALL_SIGN = "UpdateCallSignWithModel"
        private const val VERTICAL_SPEED = "updateVerticalSpeed"
        private const val VIDEO_SIGNAL = "updateVideoSignal"

        /**
         * `THROTTLE_SHORT` is the default window of the private `throttle` extension.
         * `THROTTLE_LONG` is used for GPS, pilot distance and the remote and video levels, and
         * `THROTTLE_VERY_LONG` only for position history.
         */
        private const val THROTTLE_SHORT = 200L
        private const val THROTTLE_LONG = 1000L
        private const val THROTTLE_VERY_LONG = 2000L
        /**
         * Serves as both the period of the reemit loop and its staleness threshold. Resending does
         * not touch the cache, so a value that stays stale is repeated on every tick, roughly
         * every five seconds.
         */
        private const val REEMIT_TIME_MS = 5000L

        /**
         * Keys read back by the reemit loop. `POSITION_HISTORY` is in neither list, so history
         * points are never resent.
         */
        private val reemitFloats = listOf(
            ALTITUDE_AGL, ALTITUDE_MSL, HEADING, PILOT_DISTANCE, SPEED, VERTICAL_SPEED
        )

        private val reemitPositions = listOf(
            POSITION, POINT_OF_INTEREST
        )
    }

    // Null until a successful `connect` stores it; every telemetry call passes it as the second
    // argument after the drone id.
    private var token: String? = null

    // Holds the last sent value and timestamp per method key; its update methods decide whether a
    // new value is sent.
    private val hubDroneCache = HubDroneCache()

    // Sensors whose `addDroneSensor` request is in flight. `disconnectSensor` removes entries
    // here, so a late response can tell that the sensor was dropped meanwhile.
    private val pendingSensors = mutableSetOf<Sensor>()
    // Last map seen from `ViewSourceService`, replaced whole on each emission so that the next
    // emission can be diffed against it.
    private var sensorToConnections = mapOf<Sensor, StreamingConnection>()
    private val sensorToHubSensors = mutableMapOf<Sensor, BaseOpsHubSensor>()

    // Separate groups let flight-controller, remote and device subscriptions be cleared when their
    // source reconnects without touching the others.
    private val deviceDisposable = CompositeDisposable()
    private val droneDisposable = CompositeDisposable()
    private val fcDisposable = CompositeDisposable()
    private val remoteDisposable = CompositeDisposable()
    private val sensorDisposable = CompositeDisposable()

    // Starts at construction, before any `connect`. It sends only keys the cache already holds, so
    // nothing goes out until telemetry has flowed.
    private val reemitJob = startReemitJob()

    override fun destroy() {
        log.d("Destroying hub drone")

        // The job is cancelled and the subscriptions disposed first, so no new telemetry is sent
        // while the teardown calls run.
        reemitJob.cancel()

        deviceDisposable.dispose()
        droneDisposable.dispose()
        fcDisposable.dispose()
        remoteDisposable.dispose()
        sensorDisposable.dispose()

        // Each sensor's errors are swallowed so that one failed sensor neither stops the others
        // nor skips the drone disconnect that follows.
        Completable.merge(sensorToHubSensors.values.map { it.disconnect().onErrorComplete() })
            .andThen(disconnect().onErrorComplete())
            .execute()
    }

    // Fails with `NoAircraftException`, and posts no alert, when no `AircraftSystem` was given.
    // Otherwise it asks the hub for ownership and starts all subscriptions on success.
    override fun connect(missionId: String, code: String?, pilotId: String): Single<OpsHubConnectionResult> {
        return system?.let { aircraftSystem ->
            try {
                // A `RuntimeException` thrown synchronously by `invoke` is turned into an error
                // `Single`, so both failure paths reach the `doOnError` below.
                connection.invoke(
                    OpsHubConnectionResult::class.java,
                    CONNECT,
                    BaseHubConnectDroneRequest(
                        droneId = id,
                        pilotId = pilotId,
                        missionId = missionId,
                        missionCode = code,
                    )
                ).doOnSuccess {
                    if (it.success) {
                        // The token is stored before subscribing because every send carries it and
                        // `connectSensor` requires it to be non-null.
                        token = it.token
                        subscribeToDrone(aircraftSystem.aircraft, missionId, pilotId)
                        subscribeToSensors(pilotId)
                    } else {
                        log.e("Error taking ownership of drone: ${it.error}")
                    }
                }
            } catch (e: RuntimeException) {
                Single.error<OpsHubConnectionResult>(IllegalStateException("Hub connection not active"))
            }.doOnError {
                log.e("Unable to connect to mission", it)
                // Posts a persistent critical alert keyed by `CONNECT`, so repeated failures share
                // one id.
                getKoin().rootScope.get<AlertService>().postAlert(
                    R.string.ops_connect_error,
                    id = CONNECT,
                    type = Alert.Type.Persistent,
                    severity = Alert.Severity.Critical
                )
            }
        } ?: Single.error(NoAircraftException())
    }

    // Only notifies the hub; the token, subscriptions and reemit job are left as they are.
    override fun disconnect(): Completable {
        return system?.let {
            try {
                connection.invoke(DISCONNECT, BaseHubDisconnectDroneRequest(id))
            } catch (e: RuntimeException) {
                Completable.error(IllegalStateException("Hub connection not active"))
            }
        } ?: Completable.error(NoAircraftException())
    }

    override fun update(callSign: String): Completable {
        // Only the first emission of the aircraft type is used, so the hub call is made once. A
        // missing type sends a null `hubType`.
        return system?.type.mapNull()
            .take(1)
            .flatMapCompletable { (type) ->
                try {
                    connection.invoke(UPDATE_CALL_SIGN, id, token, callSign, type?.hubType)
                } catch (e: RuntimeException) {
                    Completable.error(IllegalStateException("Hub connection not active"))
                }
            }
    }

    // AGL is always checked against the cache; MSL is optional and checked only when present.
    private fun altitude(altitude: Altitude) {
        if (hubDroneCache.updateDistance(ALTITUDE_AGL, altitude.agl.float)) {
            send(ALTITUDE_AGL, id, token, altitude.agl.float)
        }

        altitude.msl
            ?.takeIf { hubDroneCache.updateDistance(ALTITUDE_MSL, it.float) }
            ?.also { send(ALTITUDE_MSL, id, token, it.float) }
    }

    // Battery, GPS, flight flags and signal levels skip the cache; their streams are deduplicated
    // upstream instead.
    private fun batteryRemaining(percent: Float) {
        send(BATTERY, id, token, percent)
    }

    private fun distanceToPilot(distance: Float) {
        if (hubDroneCache.updateDistance(PILOT_DISTANCE, distance)) {
            send(PILOT_DISTANCE, id, token, distance)
        }
    }

    private fun gpsLock(lock: Int) {
        send(GPS, id, token, lock)
    }

    private fun heading(heading: Float) {
        if (hubDroneCache.updateDegrees(HEADING, heading)) {
            send(HEADING, id, token, heading)
        }
    }

    private fun isFlying(flying: Boolean) {
        send(IS_FLYING, id, token, flying)
    }

    private fun isRth(rth: Boolean) {
        send(IS_RTH, id, token, rth)
    }

    private fun motorsOn(motorsOn: Boolean) {
        send(MOTORS_ON, id, token, motorsOn)
    }

    private fun pointOfInterest(location: Location?) {
        // A cleared point of interest is recorded in the cache and always sent as (0.0, 0.0), so
        // clearing is never suppressed.
        val position = if (location == null) {
            hubDroneCache.updatePosition(POINT_OF_INTEREST, 0.0, 0.0)
            HubPosition(0.0, 0.0)
        } else {
            hubDroneCache.updatePosition(POINT_OF_INTEREST, location.latitude, location.longitude)
        }

        // A null result means the cache declined the change, so nothing is sent.
        position?.let {
            send(POINT_OF_INTEREST, id, token, it)
        }
    }

    private fun position(latitude: Double, longitude: Double) {
        hubDroneCache.updatePosition(POSITION, latitude, longitude)?.also {
            send(POSITION, id, token, it)
        }
    }

    // Uses its own cache key, so its deduplication is independent of the live `POSITION` updates
    // even for the same coordinates.
    private fun positionHistory(latitude: Double, longitude: Double, missionId: String, pilotId: String) {
        hubDroneCache.updatePosition(POSITION_HISTORY, latitude, longitude)?.also {
            send(POSITION_HISTORY, id, token, missionId, pilotId, it)
        }
    }

    private fun remoteSignal(percent: Float) {
        send(REMOTE_SIGNAL, id, token, percent)
    }

    private fun speed(speed: Float) {
        if (hubDroneCache.updateDistance(SPEED, speed)) {
            send(SPEED, id, token, speed)
        }
    }

    private fun verticalSpeed(speed: Float) {
        if (hubDroneCache.updateDistance(VERTICAL_SPEED, speed)) {
            send(VERTICAL_SPEED, id, token, speed)
        }
    }

    private fun videoSignal(percent: Float) {
        send(VIDEO_SIGNAL, id, token, percent)
    }

    // Asks the hub to add the sensor, with index -1 when it has no gimbal. If the sensor is still
    // pending when the reply arrives, it wraps the returned metadata in a `BaseOpsHubSensor` and
    // connects its stream. Errors are logged and swallowed so that one sensor cannot abort the
    // caller's concat.
    private fun connectSensor(
        sensor: Sensor,
        streamingConnection: HubStreamingConnection,
        pilotId: String
    ): Completable {
        log.d("Adding ${sensor.name}")

        // Added before the request so that the reply handler can see whether `disconnectSensor`
        // ran in the meantime.
        pendingSensors.add(sensor)

        return try {
            connection.invoke(
                SerializableOpsSensorResult::class.java,
                ADD_DRONE_SENSOR,
                OpsHubAddSensorRequest(
                    droneId = id,
                    token = token!!,
                    sdkModel = sensor.name,
                    index = sensor.gimbal?.index ?: -1
                )
            )
        } catch (e: RuntimeException) {
            Single.error<SerializableOpsSensorResult>(IllegalStateException("Hub connection not active"))
        }
            .flatMapCompletable {
                val metadata = it.hubSensor
                log.d("rtspPort: ${metadata?.rtspPort}")
                when {
                    // The sensor was removed while the request was in flight, so no hub sensor is
                    // created.
                    sensor !in pendingSensors -> Completable.complete()
                    metadata == null -> Completable.error(IllegalStateException("No metadata"))
                    else -> {
                        metadata.iceServers?.let { log.d("Received ${it.size} ICE servers") }

                        val hubSensor = BaseOpsHubSensor(metadata, connection, sensor)
                        // Moved into the map before connecting, so a later `disconnectSensor`
                        // finds it and can tear it down.
                        pendingSensors.remove(sensor)
                        sensorToHubSensors[sensor] = hubSensor

                        hubSensor.connect(streamingConnection, pilotId)
                            .ignoreElement()
                    }
                }
            }
            .doOnError { log.e("Error adding ${sensor.name}", it) }
            .onErrorComplete()
    }

    private fun disconnectSensor(sensor: Sensor) : Completable {
        log.d("Removing ${sensor.name}")

        pendingSensors.remove(sensor)

        // A sensor with no hub sensor yet completes at once through `orComplete`.
        return sensorToHubSensors.remove(sensor)?.disconnect()
            .orComplete()
            .onErrorComplete()
    }

    private fun subscribeToDrone(aircraft: Aircraft, missionId: String, pilotId: String) {
        droneDisposable.addAll(
            aircraft.flightControllerManager.connected.subscribe {
                // Each flight-controller connection restarts the device subscription;
                // `subscribeToDevice` clears its old one first.
                subscribeToDevice(getKoin().rootScope.get<DeviceService>())
                subscribeToFlightController(it, missionId, pilotId)
            },
            aircraft.flightControllerManager.disconnected.subscribe {
                // `clear` rather than `dispose`, so the group can accept the next controller's
                // subscriptions.
                fcDisposable.clear()
            },
            aircraft.pointOfInterest.throttle().subscribe {
                pointOfInterest(it.value)
            },
            aircraft.remoteControllerManager.connected.subscribe {
                subscribeToRemote(it)
            },
            aircraft.remoteControllerManager.disconnected.subscribe {
                remoteDisposable.clear()
            },
        )

        aircraft.batteryManager.batteryAggregate.let { subscribeToBatteryAggregate(it) }
    }

    private fun subscribeToBatteryAggregate(agg: BatteryAggregate) {
        droneDisposable += agg
            .chargeRemainingInPercent
            .distinctUntilChanged()
            .subscribe {
                batteryRemaining(it / 100f)
            }
    }

    private fun subscribeToDevice(deviceService: DeviceService) {
        deviceDisposable.clear()

        // Only present distances pass the filter, so unwrapping with `!!` cannot see an empty
        // value.
        deviceDisposable += deviceService.distanceDroneToPilot
            .filter { it.hasValue() }
            .map { it.value!! }
            .throttle(THROTTLE_LONG)
            .subscribe {
                distanceToPilot(it)
            }
    }

    private fun subscribeToFlightController(controller: FlightController, missionId: String, pilotId: String) {
        // Cleared first so that a reconnecting controller does not leave duplicate subscriptions
        // behind.
        fcDisposable.clear()
        fcDisposable.addAll(
            controller.altitude.throttle().subscribe {
                altitude(it)
            },
            controller.attitude.map { it.yaw }.throttle().subscribe {
                heading(it)
            },
            controller.gpsLevel.throttle(THROTTLE_LONG).subscribe {
                // The enum ordinal of the GPS level is sent as an integer.
                gpsLock(it.level.ordinal)
            },
            controller.isFlying.distinctUntilChanged().subscribe {
                isFlying(it)
            },
            controller.isRth.distinctUntilChanged().subscribe {
                isRth(it)
            },
            controller.motorsOn.distinctUntilChanged().subscribe {
                motorsOn(it)
            },
            controller.location.throttle().subscribe {
                position(it.latitude, it.longitude)
            },
            controller.location.throttle(THROTTLE_VERY_LONG).subscribe {
                positionHistory(it.latitude, it.longitude, missionId, pilotId)
            },
            controller.groundSpeed.throttle().subscribe {
                speed(it)
            },
            controller.velocity.throttle().subscribe {
                // Only the z component of velocity is sent, as vertical speed.
                verticalSpeed(it.z.toFloat())
            },
        )
    }

    private fun subscribeToRemote(controller: RemoteController) {
        remoteDisposable.clear()
        remoteDisposable.addAll(
            controller.remoteLevel.throttle(THROTTLE_LONG).subscribe {
                remoteSignal(it.percent / 100f)
            },
            controller.videoLevel.throttle(THROTTLE_LONG).subscribe {
                videoSignal(it.percent / 100f)
            },
        )
    }

    // Diffs each new sensor-to-connection map against the previous one. For example, with the
    // previous map {A→c1, B→c2} and the new map {A→c1, B→c3, C→c4}, A is left alone, B is
    // disconnected then reconnected on c3, C is connected, and a sensor missing from the new map
    // is disconnected. Connections are cast to `HubStreamingConnection`.
    private fun subscribeToSensors(pilotId: String) {
        sensorDisposable += getKoin().rootScope.get<ViewSourceService>()
            .sensorToConnections
            .flatMapCompletable { sensorToOtherConnection ->
                val completables = mutableListOf<Completable>()
                sensorToConnections.keys.forEach { sensor ->
                    val connection = sensorToOtherConnection[sensor]
                    if (connection == null) {
                        completables.add(disconnectSensor(sensor))
                    } else if (connection != sensorToConnections[sensor]) {
                        completables.add(disconnectSensor(sensor))
                        completables.add(connectSensor(sensor, connection as HubStreamingConnection, pilotId))
                    }
                }

                sensorToOtherConnection.keys
                    .minus(sensorToConnections.keys)
                    .forEach { sensor ->
                        sensorToOtherConnection[sensor]?.let {
                            completables += connectSensor(sensor, it as HubStreamingConnection, pilotId)
                        }
                    }

                // The snapshot is replaced before the work runs, so the next diff uses the new map
                // even if some additions fail, since those errors are swallowed.
                sensorToConnections = sensorToOtherConnection.toMap()

                // Runs the steps in order, so a replaced sensor's disconnect finishes before its
                // reconnect.
                Completable.concat(completables)
            }
            .subscribe()
    }

    // Fire-and-forget: exceptions are logged and not rethrown, so one failed update does not
    // terminate the stream subscription that called it.
    private fun send(method: String, vararg args: Any?) {
        try {
            connection.send(method, *args)
        } catch (e: Exception) {
            log.e("Error while attempting to send", e)
        }
    }

    // Periodically resends cached values that have not been sent for a while
    private fun startReemitJob() = launch {
        // The first pass waits one full period, giving live updates a chance to fill the cache.
        delay(REEMIT_TIME_MS)

        while (true) {
            try {
                val now = System.currentTimeMillis()
                reemitFloats.forEach {
                    // Keys the cache has never recorded return null and are skipped.
                    val (lastUpdate, float) = hubDroneCache.getFloat(it) ?: return@forEach
                    if (now - lastUpdate > REEMIT_TIME_MS) {
                        send(it, id, token, float)
                    }
                }
                reemitPositions.forEach {
                    val (lastUpdate, position) = hubDroneCache.getPosition(it)
                    // A positive timestamp shows the position key has been recorded; a key that
                    // was never recorded is not resent.
                    if (lastUpdate > 0 && now - lastUpdate > REEMIT_TIME_MS) {
                        send(it, id, token, position)
                    }
                }
            } catch (e: Exception) {
                // Keeps the loop alive after a failed pass. `delay` sits outside the `try`, so
                // cancellation from `destroy` ends the loop instead of being caught here.
                log.e("Failed to refresh the cached values", e)
            }

            delay(REEMIT_TIME_MS)
        }
    }

    // `throttleLatest` emits the first item at once and then the latest item of each window, and
    // `distinctUntilChanged` drops repeats. For example, with a 200 ms window, values at 0, 50 and
    // 150 ms send the value from 0 ms immediately and the one from 150 ms at 200 ms.
    private fun <T : Any> Observable<T>.throttle(throttleMS: Long = THROTTLE_SHORT) = throttleLatest(throttleMS, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()

    // Payload for `addDroneSensor`; `index` is -1 when the sensor has no gimbal.
    private data class OpsHubAddSensorRequest(
        val droneId: String,
        val token: String,
        val sdkModel: String,
        val index: Int
    )
}
