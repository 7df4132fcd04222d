/*
 * Tracks the other drones of an ops hub mission over a SignalR hub connection and publishes them
 * as aircraft systems. listenForUpdates registers telemetry handlers, asks the hub for the current
 * drone list, then subscribes to add, remove and update events. These events pass through
 * handleDroneAdded, handleDroneUpdated and handleAircraftRemoved, which share the drones map, the
 * connectedDrones list and the serial map. The drone whose serial matches the locally connected
 * aircraft gets no aircraft object and is only recorded in the serial map. destroy drops every
 * subscription and tears down all tracked aircraft.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.aircraft.BaseOpsHubAircraft
import com.selbenex.pilotcore.model.hub.ops.aircraft.BaseOpsHubAircraftSystem
import com.selbenex.pilotcore.model.hub.ops.request.GetDronesRequest
import com.selbenex.pilotcore.model.hub.ops.request.GetDronesResponse
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.hub.ops.OpsHubAircraftManager
import com.selbenex.pilotkit.model.hub.ops.OpsHubAircraftSystem
import com.selbenex.pilotkit.model.hub.ops.OpsHubDroneMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.Subscription
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

@Suppress("DEPRECATION")
internal class BaseOpsHubAircraftManager(
    private val connection: HubConnection,
    private val metadata: OpsHubMissionMetadata,
    private val flightPlanStore: FlightPathStore
) : OpsHubAircraftManager, OpsHubMissionMetadata by metadata, PilotCoreComponent {

    /**
     * Set only by the SystemService stream in listenForUpdates and null until that emits. A drone
     * added earlier is therefore treated as remote even if it is the local aircraft, and drones
     * already tracked are not re-checked when the serial changes.
     */
    private var currentSerial: String? = null
    private val compositeDisposable = CompositeDisposable()
    private val hubSubscriptions = mutableListOf<Subscription>()

    /**
     * Holds the drones that have joined channels because the hub reported them connected. Whether
     * a drone is in this list decides whether an update counts as its first connection.
     */
    private val connectedDrones = mutableListOf<OpsHubAircraftSystem>()
    /**
     * Holds every remote drone that handleDroneAdded created, keyed by hub id, whether it is
     * connected or not. Telemetry for an id that is not here is silently dropped.
     */
    private val drones = ConcurrentHashMap<String, OpsHubAircraftSystem>()
    private val droneAdded: PublishSubject<OpsHubAircraftSystem> = PublishSubject.create()

    /**
     * toObservable replays the list as it stands at subscription time, so a late subscriber first
     * gets the drones already connected and then live additions from droneAdded.
     */
    override val onAircraftAdded: Observable<OpsHubAircraftSystem> =
        Observable.merge(connectedDrones.toObservable(), droneAdded)
    override val onAircraftRemoved: PublishSubject<OpsHubAircraftSystem> = PublishSubject.create()

    /**
     * Also receives entries for the local drone, which never enters drones, so it is updated even
     * where no aircraft object exists.
     */
    private val connectedSerialsByIdIncludingSelfMap = ObservableSerialsById()
    override val connectedSerialsByIdIncludingSelf = connectedSerialsByIdIncludingSelfMap.observable

    override fun listenForUpdates() {
        // Telemetry handlers are registered first. Events that arrive before a drone is added find
        // no map entry and are ignored.
        listenForTelemetryUpdates()

        // invoke throws when the hub connection is not active
        val single = try {
            connection.invoke(
                GetDronesResponse::class.java,
                GET_DRONES,
                GetDronesRequest(metadata.id, metadata.code)
            )
        } catch (e: RuntimeException) {
            // Turning the exception into a failed Single sends it down the same logging path below
            // instead of throwing out of listenForUpdates.
            Single.error<GetDronesResponse>(IllegalStateException("Hub connection not active"))
        }

        // Each drone in the initial list goes through handleDroneAdded like a live DroneAdded
        // event, so an id that arrives both ways is created only once.
        compositeDisposable += single
            .execute(
                { log.e("Failed to get drones", it) },
                { response -> response.hubDrones.forEach { handleDroneAdded(it) } }
            )

        hubSubscriptions.add(connection.on(DRONE_ADDED, { handleDroneAdded(it) }, SerializableOpsHubDroneMetadata::class.java))
        // handleAircraftRemoved must run before the map entry is removed, because it looks the
        // aircraft up in drones to leave channels and notify subscribers.
        hubSubscriptions.add(connection.on(DRONE_REMOVED, { handleAircraftRemoved(it); drones.remove(it.id)?.destroy() }, SerializableOpsHubDroneMetadata::class.java))
        hubSubscriptions.add(connection.on(DRONE_UPDATED, { handleDroneUpdated(it) }, SerializableOpsHubDroneMetadata::class.java))

        // Each emission only affects drones handled afterwards.
        compositeDisposable += getKoin().rootScope.get<SystemService>()
            .systemState.switchMap { (it as? SystemState.Connected)?.system?.aircraft?.serialNumber.mapNull() }
            .subscribe { (serialNumber) -> currentSerial = serialNumber }
    }

    override fun destroy() {
        // Disposables and hub handlers are released before the maps are cleared, so no event or
        // join callback can reach a half-cleared state.
        compositeDisposable.clear()
        hubSubscriptions.forEach(Subscription::unsubscribe)

        drones.values.forEach { aircraftSystem ->
            aircraftSystem.aircraft.leaveChannels()
            // Every tracked drone is reported removed here, including ones that were never
            // connected or announced.
            onAircraftRemoved.onNext(aircraftSystem)
            aircraftSystem.destroy()
        }

        drones.clear()
        connectedDrones.clear()
        connectedSerialsByIdIncludingSelfMap.clear()
    }

    /**
     * Ignores ids that are already tracked. For example, with local serial "A", an event for
     * serial "A" only marks that id connected in the serial map. An event for serial "B" builds an
     * aircraft, subscribes to joinAircraft, stores it, and lets handleDroneUpdated decide whether
     * it is connected.
     */
    private fun handleDroneAdded(metadata: OpsHubDroneMetadata) {
        if (drones[metadata.id] == null) {
            if (currentSerial != metadata.serial) {
                // The parameter shadows the field, so this.metadata.code is the mission code. A
                // null serial yields a flight path store for an empty key.
                val aircraft = BaseOpsHubAircraft(metadata, connection, this.metadata.code, flightPlanStore.remote(metadata.serial.orEmpty()))
                val aircraftSystem = BaseOpsHubAircraftSystem(aircraft)

                compositeDisposable += aircraftSystem.aircraft.joinAircraft()
                drones[aircraftSystem.id] = aircraftSystem

                handleDroneUpdated(metadata)
            } else {
                connectedSerialsByIdIncludingSelfMap.update(metadata.id, metadata.serial, true)
            }
        }
    }

    /**
     * Example: connected true, serial "B", tracked but not in connectedDrones leads to
     * joinChannels, updateMetadata, then the drone is added and announced. A later update with
     * connected true only calls updateMetadata. Connected false or null goes to
     * handleAircraftRemoved, which deletes the serial entry, and the last line re-adds it as
     * disconnected.
     */
    private fun handleDroneUpdated(metadata: OpsHubDroneMetadata) {
        if (metadata.connected == true && metadata.serial != currentSerial) {
            drones[metadata.id]?.let {
                val aircraft = it.aircraft
                val isNew = !connectedDrones.contains(it)

                // Channels are joined before the metadata update, and only on the first
                // connection.
                if (isNew) aircraft.joinChannels()
                aircraft.updateMetadata(metadata)

                if (isNew) {
                    connectedDrones.add(it)
                    droneAdded.onNext(it)
                }
            }
        } else {
            handleAircraftRemoved(metadata)
        }

        connectedSerialsByIdIncludingSelfMap.update(metadata.id, metadata.serial, metadata.connected == true)
    }

    /**
     * Leaves the entry in drones so a later connected update can rejoin channels. Only
     * DroneRemoved and destroy delete entries.
     */
    private fun handleAircraftRemoved(metadata: OpsHubDroneMetadata) {
        drones[metadata.id]?.let {
            it.aircraft.leaveChannels()
            it.aircraft.removeSensor()
            connectedDrones.remove(it)
            onAircraftRemoved.onNext(it)
        }

        connectedSerialsByIdIncludingSelfMap.remove(metadata.id)
    }

    private fun listenForTelemetryUpdates() {
        hubSubscriptions.add(connection.on(DRONES_POSITION_UPDATE, { id, position ->
            drones[id]?.aircraft?.updatePosition(position)
        }, String::class.java, HubPosition::class.java))

        hubSubscriptions.add(connection.on(DRONES_BATTERY_UPDATE, { id, battery ->
            drones[id]?.aircraft?.updateBattery(battery.toFloat())
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONES_AGL_UPDATE, { id, agl ->
            drones[id]?.aircraft?.updateAgl(agl.agl)
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONES_MSL_UPDATE, { id, msl ->
            drones[id]?.aircraft?.updateMsl(msl.msl)
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONES_HEADING_UPDATE, { id, heading ->
            drones[id]?.aircraft?.updateHeading(heading.toFloat())
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONES_SPEED_UPDATE, { id, speed ->
            drones[id]?.aircraft?.updateSpeed(speed.toFloat())
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONES_VERTICAL_SPEED_UPDATE, { id, verticalSpeed ->
            drones[id]?.aircraft?.updateVerticalSpeed(verticalSpeed.toFloat())
        }, String::class.java, String::class.java))

        // Kotlin's toBoolean gives true only for "true", ignoring case. Any other text counts as
        // false.
        hubSubscriptions.add(connection.on(DRONES_IS_FLYING_UPDATE, { id, isFlying ->
            drones[id]?.aircraft?.updateIsFlying(isFlying.toBoolean())
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONES_MOTORS_ON_UPDATE, { id, motorsOn ->
            drones[id]?.aircraft?.updateMotorsOn(motorsOn.toBoolean())
        }, String::class.java, String::class.java))

        hubSubscriptions.add(connection.on(DRONE_SPOI_UPDATE, { id, spoi ->
            drones[id]?.aircraft?.updateSpoi(spoi)
        }, String::class.java, HubPosition::class.java))

        hubSubscriptions.add(connection.on(DRONES_SENSOR_ADDED, { id, sensor ->
            drones[id]?.aircraft?.updateSensor(sensor)
        }, String::class.java, SerializableOpsHubSensorMetadata::class.java))

        // The sensor payload is ignored. Removal acts on the drone's sensor as a whole.
        hubSubscriptions.add(connection.on(DRONES_SENSOR_REMOVED, { id, _ ->
            drones[id]?.aircraft?.removeSensor()
        }, String::class.java, SerializableOpsHubSensorMetadata::class.java))
    }

    /**
     * SignalR matches handlers and invocations by these exact names, so each one must equal the
     * name the hub uses.
     */
    private companion object {
        const val GET_DRONES = "GetDrones"

        const val DRONE_ADDED = "DroneAdded"
        const val DRONE_UPDATED = "DroneUpdated"
        const val DRONE_REMOVED = "DroneRemoved"
        const val DRONE_SPOI_UPDATE = "SPOIUpdated"

        const val DRONES_POSITION_UPDATE = "PositionUpdated"
        const val DRONES_BATTERY_UPDATE = "BatteryRemainingUpdated"
        const val DRONES_AGL_UPDATE = "AltitudeAGLUpdated"
        const val DRONES_MSL_UPDATE = "AltitudeMSLUpdated"
        const val DRONES_HEADING_UPDATE = "HeadingUpdated"
        const val DRONES_SPEED_UPDATE = "SpeedUpdated"
        const val DRONES_VERTICAL_SPEED_UPDATE = "VerticalSpeedUpdated"
        const val DRONES_IS_FLYING_UPDATE = "IsFlyingUpdated"
        const val DRONES_MOTORS_ON_UPDATE = "MotorsOnUpdated"
        const val DRONES_SENSOR_ADDED = "DroneSensorAdded"
        const val DRONES_SENSOR_REMOVED = "DroneSensorRemoved"
    }
}
