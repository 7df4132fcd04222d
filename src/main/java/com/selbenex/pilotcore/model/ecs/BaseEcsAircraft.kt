/*
 * Wraps an Aircraft as an ECS aircraft and builds ECS managers around its battery, camera, gimbal
 * and remote managers. A flight controller wrapper is created or cleared as controllers connect,
 * disconnect or toggle remote mode, and it is published through a relay. The last site policy is
 * remembered so that each newly created wrapper gets it too. Telemetry streams are bound to data
 * channels of a WebRTC peer connection.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.ecs.component.BaseEcsFlightController
import com.selbenex.pilotcore.model.ecs.manager.BaseEcsBatteryManager
import com.selbenex.pilotcore.model.ecs.manager.BaseEcsCameraManager
import com.selbenex.pilotcore.model.ecs.manager.BaseEcsGimbalManager
import com.selbenex.pilotcore.model.ecs.manager.BaseEcsRemoteManager
import com.selbenex.pilotcore.model.ecs.manager.BaseEcsSensorManager
import com.selbenex.pilotcore.model.hub.dsr.client.channel.FlightModeMessage
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.ecs.aircraft.EcsAircraft
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSiteAware
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.RemoteCapable
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.service.device.DeviceService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.get
import org.webrtc.PeerConnection
import java.util.concurrent.TimeUnit

class BaseEcsAircraft(
    override val aircraft: Aircraft
) : EcsAircraft, PilotCoreComponent {

    override val batteryManager = BaseEcsBatteryManager(aircraft.batteryManager)

    override val cameraManager = BaseEcsCameraManager(aircraft.cameraManager)

    override val gimbalManager = BaseEcsGimbalManager(aircraft.gimbalManager)

    override val remoteManager = BaseEcsRemoteManager(aircraft.remoteControllerManager)

    override val sensorManager = BaseEcsSensorManager()

    /**
     * Starts with an empty Optional, so subscribers get a value at once and flightController reads
     * null until a controller is wrapped.
     */
    override val onFlightController =
        BehaviorRelay.createDefault<Optional<EcsFlightController>>(Optional(null))
    override val flightController: EcsFlightController?
        get() = onFlightController.value?.value

    private fun setFlightController(value: EcsFlightController?) =
        onFlightController.accept(Optional(value))

    /**
     * Emits whether a flight controller is currently available.
     */
    override val isDsrCompatible: Observable<Boolean> = onFlightController.map { it.value != null }
    /**
     * Set by applySitePolicy and read whenever a new wrapper is created, so a controller that
     * connects later still gets the policy.
     */
    private var currentSitePolicy: DsrSite? = null


    private val disposables = CompositeDisposable()

    init {
        // switchMap drops the previous controller's stream on each new connection. A RemoteCapable
        // controller yields itself only while isRemoteEnabled is true, and null otherwise. Any
        // other controller always yields null.
        disposables += aircraft
            .flightControllerManager
            .connected
            .switchMap {
                when (it) {
                    is RemoteCapable -> it.isRemoteEnabled.map<Optional<FlightController>> { remoteEnabled ->
                        Optional(if (remoteEnabled) it else null)
                    }

                    else -> Observable.just(Optional(null))
                }
            }
            .flatMapCompletable {
                // Remember to clear previous one
                flightController?.destroy()

                // The previous wrapper has already been destroyed above, so at most one live
                // wrapper exists and the relay never holds a destroyed one.
                val fc = it.value?.let { flightController ->
                    BaseEcsFlightController(flightController)
                }
                setFlightController(fc)

                // Remember to apply site again
                val site = currentSitePolicy
                // Errors are logged and turned into completion, so a failed policy apply cannot
                // end the whole connection subscription.
                if (fc != null && site != null) {
                    fc.applySitePolicy(site)
                        .doOnError { throwable ->
                            log.e("‼️ Error apply DSR site policy $throwable")
                        }
                        .onErrorComplete()
                } else {
                    Completable.complete()
                }
            }
            .subscribe()

        // On disconnect the wrapper is destroyed and cleared, so isDsrCompatible emits false.
        disposables += aircraft
            .flightControllerManager
            .disconnected
            .subscribe {
                flightController?.destroy()
                setFlightController(null)
            }
    }

    /**
     * The site is stored before any work runs, so a controller wrapped later still gets it. The
     * aircraft-level step runs first, then the controller step. concatArrayDelayError still runs
     * the second step if the first fails and reports the error at the end. A step whose source is
     * null (aircraft not EcsSiteAware, or no controller) goes through orComplete.
     */
    override fun applySitePolicy(site: DsrSite): Completable {
        // Also apply policy to any changes of flight controller connection
        currentSitePolicy = site

        val aircraftFeat = (aircraft as? EcsSiteAware)
            ?.applySitePolicy(site)

        val steps = listOf(
            aircraftFeat.orComplete(),

            flightController?.applySitePolicy(site).orComplete(),
        )
        return Completable.concatArrayDelayError(*steps.toTypedArray())
    }

    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        // Throttled to at most one message per 500 ms, keeping the latest mode. Checks run in
        // priority order. For example, a flying autonomous mission gives "WP", manual flight gives
        // "GPS", and motors on while not flying gives "TakeOff". Return-to-home landing or
        // executing outranks all of these.
        val flightModeData = aircraft
            .flightMode
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .map {
                val state: String = when {
                    it.returnToHomeMode == ReturnToHomeMode.Landing -> "Landing"
                    it.returnToHomeMode == ReturnToHomeMode.Executing -> "GoHome"
                    it is FlightMode.Autonomous -> "WP"
                    it.flying -> "GPS"
                    it.motorsOn -> "TakeOff"
                    else -> "Initial"
                }
                FlightModeMessage(state)
            }
        val flightModeBinding = connection.bind(Mode2Channel.FlightMode, flightModeData)

        // Subscription to the thermal state starts 10 × 120 = 1200 ms after the channel
        // subscribes.
        val thermalStateData = get<DeviceService>()
            .thermalState
            .map { it.value }
            .delaySubscription((10 * 120).toLong(), TimeUnit.MILLISECONDS)
        val thermalStateBinding = connection.bind(Mode2Channel.DeviceThermalState, thermalStateData)

        // Only present distances are sent; the filter keeps the !! from failing.
        val droneHomeDistance = get<DeviceService>()
            .distanceDroneToPilot
            .filter { it.hasValue() }
            .map { it.value!! }
        val droneHomeDistanceBinding = connection.bind(Mode2Channel.DroneHomeDistance, droneHomeDistance)

        // A missing point of interest is sent as latitude 0.0, longitude 0.0, altitude 0.0.
        val sensorPOI = aircraft
            .pointOfInterest
            .map { (value) ->
                HubPosition(value?.latitude ?: 0.0, value?.longitude ?: 0.0, 0.0)
            }
        val sensorPoiBinding = connection.bind(Mode2Channel.SensorPoi, sensorPOI)

        return listOf(flightModeBinding, thermalStateBinding, droneHomeDistanceBinding, sensorPoiBinding)
    }

    /**
     * Subscriptions are disposed first, so no new wrapper is created while the managers and
     * current controller are torn down.
     */
    override fun destroy() {
        disposables.dispose()
        batteryManager.destroy()
        cameraManager.destroy()
        flightController?.destroy()
        gimbalManager.destroy()
    }

    private companion object {

        /**
         * 10 × 120 gives 1200 ms, the same delay written inline in bindToConnection.
         */
        @Deprecated("Delay before subscribing to the thermal state")
        const val THERMAL_DELAY_MS = 10L * 120L
    }
}
