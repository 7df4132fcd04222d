/*
 * Mirrors one remote aircraft reached through a SignalR hub connection, turning hub calls and
 * pushed updates into the managers and relays the rest of the app reads. joinAircraft and
 * joinChannels subscribe this client to the drone and its update streams, and leaveAircraft and
 * leaveChannels undo that. The update methods feed telemetry into a shared flight controller, the
 * battery manager, the sensor manager and the point-of-interest relay. Every hub call turns a
 * synchronous RuntimeException into an error signal, so failures reach the execute error callback
 * instead of the caller.
 */
package com.selbenex.pilotcore.model.hub.ops.aircraft

import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.manager.hub.ops.BaseOpsHubBatteryManager
import com.selbenex.pilotcore.manager.hub.ops.BaseOpsHubFlightControllerManager
import com.selbenex.pilotcore.manager.hub.ops.BaseOpsHubGimbalManager
import com.selbenex.pilotcore.manager.hub.ops.BaseOpsHubRemoteControllerManager
import com.selbenex.pilotcore.manager.hub.ops.BaseOpsHubSensorManager
import com.selbenex.pilotcore.model.hub.ops.JoinDroneRequest
import com.selbenex.pilotcore.model.hub.ops.JoinDroneResponse
import com.selbenex.pilotcore.model.hub.ops.LeaveDroneRequest
import com.selbenex.pilotcore.model.hub.ops.LeaveDroneResponse
import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubSensorMetadata
import com.selbenex.pilotcore.model.hub.ops.flightcontroller.BaseOpsHubFlightController
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.isValid
import com.selbenex.pilotkit.manager.flightplanning.EmptyFlightPlanManager
import com.selbenex.pilotkit.manager.sensor.camera.BaseCameraManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.hub.ops.OpsHubAircraft
import com.selbenex.pilotkit.model.hub.ops.OpsHubDroneMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubSensorMetadata
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay
import com.microsoft.signalr.HubConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

internal class BaseOpsHubAircraft(
    metadata: OpsHubDroneMetadata,
    private val connection: HubConnection,
    private val missionCode: String?,
    store: FlightPathStore.Store,
) : OpsHubAircraft, PilotCoreComponent {

    /**
     * Replaced by updateMetadata. Every hub call and assignedName read it at call time, so they
     * follow the latest metadata.
     */
    private var currentMetadata: OpsHubDroneMetadata = metadata

    /**
     * The override only forwards to the interface's default implementation.
     */
    override val firmwareVersion: Single<String> get() = super<OpsHubAircraft>.firmwareVersion

    /**
     * Re-evaluated on each read: callSign if set, else pilotName, else an empty string.
     */
    override val assignedName: Single<String>
        get() = Single.just((currentMetadata.callSign ?: currentMetadata.pilotName) ?: "")

    override fun joinAircraft(): Disposable {
        // invoke can throw synchronously when the connection isn't usable, so the throw is caught
        // and turned into a failing Single that the chain below can handle.
        val join = try {
            connection.invoke(
                JoinDroneResponse::class.java,
                JOIN_DRONE,
                JoinDroneRequest(missionCode, currentMetadata.id)
            )
        } catch (exception: RuntimeException) {
            Single.error(IllegalStateException("Hub connection not active"))
        }

        // Sensors are fetched only after the hub reports success; a success of false or null
        // completes quietly with no sensor request.
        return join.flatMapCompletable { response ->
            if (response.success == true) {
                log.i("Joined aircraft ${response.hubDrone?.callSign ?: response.hubDrone?.pilotName}")
                val sensors = try {
                    connection.invoke(
                        Array<SerializableOpsHubSensorMetadata>::class.java,
                        GET_DRONE_SENSORS,
                        currentMetadata.id
                    )
                } catch (exception: RuntimeException) {
                    Single.error(IllegalStateException("Hub connection not active"))
                }

                // Only the first sensor flagged connected is applied. If none is connected, the
                // current sensor is kept rather than cleared.
                sensors.doOnSuccess { resultList ->
                    resultList.firstOrNull { it.connected }?.let { result ->
                        updateSensor(result)
                    }
                }.ignoreElement()
            } else {
                log.d("Failed to join aircraft")
                Completable.complete()
            }
        }.execute({ log.d("Failed to retrieve aircraft sensor $it") })
    }

    override fun joinChannels() {
        // Sends one hub call per JOIN_CHANNELS name, seven in all, as Completables run together.
        // Merge fails on the first error, so "Joined channels" is logged only after all of them
        // complete.
        Completable.merge(JOIN_CHANNELS.map {
            try {
                connection.invoke(it, currentMetadata.id)
            } catch (exception: RuntimeException) {
                Completable.error(IllegalStateException("Hub connection not active"))
            }
        }).execute(
            { log.d("Failed to join channels") },
            { log.i("Joined channels") })
    }

    override fun leaveAircraft(): Disposable {
        val join = try {
            connection.invoke(
                LeaveDroneResponse::class.java,
                LEAVE_DRONE,
                LeaveDroneRequest(
                    currentMetadata.id
                )
            )
        } catch (exception: RuntimeException) {
            Single.error(IllegalStateException("Hub connection not active"))
        }

        // The first callback handles errors and the second handles the response. The log names the
        // aircraft from currentMetadata, not from the response.
        return join.execute(
            { log.d("Failed to leave aircraft") },
            { response ->
                if (response.success == true) {
                    log.i("Left aircraft ${currentMetadata.callSign ?: currentMetadata.pilotName}")
                } else {
                    log.d("Failed to leave aircraft")
                }
            })
    }

    override fun leaveChannels() {
        // Mirrors joinChannels, with one call per LEAVE_CHANNELS name.
        Completable.merge(LEAVE_CHANNELS.map {
            try {
                connection.invoke(it, currentMetadata.id)
            } catch (exception: RuntimeException) {
                Completable.error(IllegalStateException("Hub connection not active"))
            }
        }).execute(
            { log.d("Failed to leave channels") },
            { log.i("Left channels") })
    }

    override val metadata: OpsHubDroneMetadata
        get() = currentMetadata

    override fun updateMetadata(aircraftMetadata: OpsHubDroneMetadata) {
        currentMetadata = aircraftMetadata
    }

    /* Aircraft State */
    private val flightController = BaseOpsHubFlightController(store)

    /**
     * Inside an initializer, metadata is the constructor parameter. So make, model and
     * serialNumber are fixed at construction and ignore later updateMetadata calls.
     */
    override val make: Observable<String> = Observable.just(metadata.manufacturer ?: "")
    override val model: Observable<String> = Observable.just(currentMetadata.model ?: "")
    /**
     * Holds the latest point of interest. An empty Optional means there is none.
     */
    override val pointOfInterest: BehaviorRelay<Optional<Location>> = BehaviorRelay.create()
    override val serialNumber: Observable<String> = Observable.just(currentMetadata.serial ?: "")

    override fun updatePosition(position: HubPosition?) {
        // A null or invalid position is dropped, so the flight controller keeps its last valid
        // location.
        position?.toLocation()?.also { location ->
            if (location.isValid()) {
                flightController.setLocation(location)
            }
        }
    }

    override fun updateBattery(battery: Float) {
        // toInt truncates toward zero, so 87.9 is recorded as 87 percent.
        batteryManager.batteryAggregate.setChargeRemainingInPercent(battery.toInt())
    }

    override fun updateAgl(agl: Agl) {
        flightController.setAltitudeAgl(agl)
    }

    override fun updateMsl(msl: Msl?) {
        flightController.setAltitudeMsl(msl)
    }

    override fun updateHeading(heading: Float) {
        // Only the heading comes from the hub; the first two attitude arguments are always 0.
        flightController.setAttitude(Attitude(0f, 0f, heading))
    }

    override fun updateSpeed(speed: Float) {
        flightController.setGroundSpeed(speed)
    }

    override fun updateVerticalSpeed(verticalSpeed: Float) {

    }

    override fun updateIsFlying(isFlying: Boolean) {
        flightController.setFlying(isFlying)
    }

    override fun updateMotorsOn(motorsOn: Boolean) {
        flightController.setMotorsOn(motorsOn)
    }

    override fun updateSpoi(spoi: HubPosition?) {
        // This is a plain let, not ?.let, so a null position also runs. A null or invalid location
        // publishes an empty Optional and clears the previous point of interest.
        spoi?.toLocation().let {
            pointOfInterest.accept(Optional(if (it?.isValid() == true) it else null))
        }
    }

    /**
     * Also called from joinAircraft with the first connected sensor returned by the hub.
     */
    override fun updateSensor(sensor: OpsHubSensorMetadata) {
        sensorManager.setSensor(sensor)
    }

    override fun removeSensor() {
        sensorManager.removeSensor()
    }

    /* Managers */
    override val batteryManager: BaseOpsHubBatteryManager = BaseOpsHubBatteryManager()
    /**
     * Depends on flightController being initialized above. The same instance receives every update
     * here, so this manager sees that telemetry.
     */
    override val flightControllerManager: BaseOpsHubFlightControllerManager = BaseOpsHubFlightControllerManager(flightController)
    /**
     * Emits no flight mode and completes at once.
     */
    override val flightMode: Observable<FlightMode> = Observable.empty()
    override val cameraManager: BaseCameraManager<Camera> = BaseCameraManager()
    override val flightPlanManager: EmptyFlightPlanManager = EmptyFlightPlanManager()
    override val gimbalManager: BaseOpsHubGimbalManager = BaseOpsHubGimbalManager()
    override val remoteControllerManager: BaseOpsHubRemoteControllerManager = BaseOpsHubRemoteControllerManager()
    override val sensorManager: BaseOpsHubSensorManager = BaseOpsHubSensorManager()
    /**
     * Must stay below sensorManager's declaration; otherwise sensorManager is still null when this
     * initializer reads it.
     */
    override val sensor: BehaviorRelay<Optional<OpsHubSensorMetadata>> = sensorManager.sensor

    private companion object {
        /**
         * Hub method names are sent as plain strings and must match the server's method names
         * exactly.
         */
        const val JOIN_DRONE = "JoinDrone"
        const val LEAVE_DRONE = "LeaveDrone"
        /**
         * Unlike the other names, this one starts with a lowercase letter.
         */
        const val GET_DRONE_SENSORS = "getDroneSensors"

        /**
         * Each name is invoked with the drone id alone and expects no return value.
         */
        val JOIN_CHANNELS = listOf(
            "JoinDronePositionUpdates",
            "JoinDroneBatteryRemainingUpdates",
            "JoinDroneAltitudeAGLUpdates",
            "JoinDroneAltitudeMSLUpdates",
            "JoinDroneHeadingUpdates",
            "JoinDroneIsFlyingUpdates",
            "JoinDroneSPOIUpdates"
        )

        /**
         * Lists the same seven streams as JOIN_CHANNELS, in the same order, so leaveChannels
         * undoes each subscription that joinChannels makes.
         */
        val LEAVE_CHANNELS = listOf(
            "LeaveDronePositionUpdates",
            "LeaveDroneBatteryRemainingUpdates",
            "LeaveDroneAltitudeAGLUpdates",
            "LeaveDroneAltitudeMSLUpdates",
            "LeaveDroneHeadingUpdates",
            "LeaveDroneIsFlyingUpdates",
            "LeaveDroneSPOIUpdates"
        )
    }
}
