/*
 * Relays live aircraft telemetry to a DSR hub connection once per second. bindToAircraft
 * subscribes to battery, flight controller, flight mode, point of interest and gimbal streams, and
 * each callback caches its latest value in a private field. A one-second timer started by start
 * calls publish, which reads those cached fields, builds a DroneStatus and sends it as
 * "UpdateStatus". On the same tick the timer may also send "JoinStatusUpdates" once with the drone
 * id. Connection state is tracked from construction until destroy, while start and stop only
 * manage the aircraft and timer subscriptions.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrComponentRelay
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotshell.BuildConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.koin.core.get

/**
 * The hub identifiers (site, droneId, token) must be set from outside before any status can be
 * published.
 */
class BaseDsrComponentRelay(
        private val aircraft: Aircraft,
        private val connection: DsrHubConnection) :
        DsrComponentRelay,
        PilotCoreComponent {

    override var token: String? = null
    override var site: DsrSite? = null
    override var dockId: String? = null
    override var droneId: String? = null
    /**
     * Sent as the target only while the flight mode is Autonomous and return-to-home is Inactive.
     * Otherwise 0.0, 0.0 is sent.
     */
    var targetLatitude = 0.0
    var targetLongitude = 0.0
    var remoteOperatorName: String? = null

    /**
     * Holds the subscriptions made by bindToAircraft. It is replaced on every bind.
     */
    private var aircraftDisposable: Disposable? = null
    private var altitudeAgl: Agl? = null
    private var altitudeMsl: Msl? = null
    private var chargeRemainingInMah: Int? = null
    private var chargeRemainingPercent: Float? = null
    /**
     * Created in init and disposed only in destroy, so stop leaves it running.
     */
    private val connectionDisposable: Disposable
    private var current: Int? = null
    private var fullChargeCapacity: Int? = null
    private var gimbalHeading: Int? = null
    private var heading: Int? = null
    private var homePoint: Location? = null
    private var horizontalSpeed: Float? = null
    private var isConnected = false
    private var isFlying: Boolean? = null
    private var location: Location? = null
    private var pointOfInterest: Location? = null
    private var started = false
    /**
     * Set only by subscribeToStatuses. Nothing here resets it, so after a stop and start the join
     * is not sent again.
     */
    private var subscribedToStatuses = false
    private var timerDisposable: Disposable? = null
    private var verticalSpeed: Float? = null

    override var status = ReadyState.Initializing
    /**
     * Starts true, so if the first tick cannot publish, that tick logs the failure instead of
     * trying to join.
     */
    private var publish = true
    /**
     * Until the aircraft emits a mode, the default Manual gives a returnToHome code of 0.
     */
    private var flightMode: FlightMode = FlightMode.Manual()

    /**
     * Subscribed at construction so isConnected is already current when start is called.
     */
    init {
        connectionDisposable = connection.isConnected()
                .subscribe { isConnected = it }
    }

    /**
     * Stops first, then drops the connection subscription that stop keeps.
     */
    override fun destroy() {
        log.d("Fx destroy()")
        stop()
        connectionDisposable.dispose()
    }

    /**
     * Binding again disposes any earlier aircraft subscriptions, and the old timer is disposed so
     * repeated starts never run two timers.
     */
    override fun start() {
        log.d("Fx start()")
        started = true
        bindToAircraft()
        timerDisposable?.dispose()
        // Zero initial delay, so the first publish attempt happens right away.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(Threads.ioScheduler)
            .subscribe {
                // Example: publish was true and publish() now returns false, so the failure is
                // logged and no join is attempted. On the next failing tick wasPublishing is
                // false, so the else branch runs and the join is tried.
                val wasPublishing = publish
                publish = publish()
                if (!publish && wasPublishing) log.d("Could not publish updated DSR telemetry")
                else if (!subscribedToStatuses) subscribeToStatuses()
            }
    }

    /**
     * Cached telemetry values are not cleared, so a later start can publish them right away.
     */
    override fun stop() {
        log.d("Fx stop()")
        started = false
        aircraftDisposable?.dispose()
        timerDisposable?.dispose()
    }

    /**
     * Returns false while any identifier, the connection or any required reading is missing. It
     * returns true once a send has been attempted, because exceptions from send are swallowed.
     */
    private fun publish(): Boolean {
        if (site == null) return false
        if (droneId == null) return false
        if (token == null) return false
        if (!isConnected) return false

        val altitudeAgl = altitudeAgl ?: return false
        val altitudeMsl = altitudeMsl ?: return false
        // Percent of charge remaining, sent as the relative charge.
        val relative = chargeRemainingPercent ?: return false
        val flying = isFlying ?: return false
        val horizontalSpeed = horizontalSpeed ?: return false
        val verticalSpeed = verticalSpeed ?: return false

        // Convenience to easily differentiate production and test telemetry
        val environment = if (BuildConfig.PROD) "Prod" else "Test"

        // Map the flight mode
        val flightMode = this.flightMode
        // Example: Manual gives 0, Autonomous with RTH Inactive gives 1, and any mode with RTH
        // active gives 2.
        val returnToHome = when (flightMode) {
            is FlightMode.Manual -> 0
            else -> if (flightMode.returnToHomeMode == ReturnToHomeMode.Inactive) 1 else 2
        }

        // Copied to a local so the null check below can smart-cast it.
        val currentLocation = location
        val (latitude, longitude) = when {
            // Tactical sites always report 0.0, 0.0 and can publish even with no known location.
            site?.isTactical == true -> Pair(0.0, 0.0)
            currentLocation != null -> Pair(currentLocation.latitude, currentLocation.longitude)
            else -> return false
        }

        val (targetLatitude, targetLongitude) = when {
            flightMode !is FlightMode.Autonomous -> Pair(0.0, 0.0)
            flightMode.returnToHomeMode != ReturnToHomeMode.Inactive -> Pair(0.0, 0.0)
            else -> Pair(this.targetLatitude, this.targetLongitude)
        }

        try {
            // The DroneStatus arguments are positional, so their order must match its constructor
            // exactly.
            connection.send("UpdateStatus",
                    DsrMessage.DroneStatus(
                            // Identifiers
                            droneId, token,

                            // Basic attributes
                            latitude, longitude, relative,
                            current?.toFloat(), chargeRemainingInMah?.toFloat(), fullChargeCapacity?.toFloat(),
                            verticalSpeed, horizontalSpeed, flying,
                            altitudeAgl.float, status.index,

                            // Useful metadata
                            "2026.17", environment, "Android",

                            // Optional attributes
                            pointOfInterest?.latitude, pointOfInterest?.longitude,
                            altitudeMsl.float, heading, gimbalHeading,
                            homePoint?.latitude, homePoint?.longitude, remoteOperatorName,
                            returnToHome, targetLatitude, targetLongitude, dockId))
        }
        catch(ignored: Throwable) { }

        return true
    }

    /**
     * The new composite subscribes before the old one is disposed, so both sets can briefly write
     * the same fields.
     */
    private fun bindToAircraft() {
        log.d("Fx bindToAircraft()")

        val batteryAggregate = aircraft.batteryManager.batteryAggregate
        val flightController = aircraft.flightControllerManager.connected
        val disposable = CompositeDisposable(

                // Point of interest
                aircraft.pointOfInterest.subscribe { pointOfInterest = it.value },

                // Flight mode
                aircraft.flightMode.subscribe { flightMode = it },

                // Battery
                batteryAggregate.chargeRemainingInMah.subscribe { chargeRemainingInMah = it },
                batteryAggregate.chargeRemainingInPercent.subscribe { chargeRemainingPercent = it.toFloat() },
                batteryAggregate.current.subscribe { current = it },
                batteryAggregate.fullChargeCapacity.subscribe { fullChargeCapacity = it },

                // Flight controller
                flightController.switchMap { it.altitude }
                        .subscribe {
                            // A null MSL reading keeps the previous MSL value rather than clearing
                            // it.
                            altitudeAgl = it.agl
                            if (it.msl != null) altitudeMsl = it.msl
                        },
                flightController.switchMap { it.attitude }
                        .subscribe { heading = it.yaw.roundToInt() },
                flightController.switchMap { it.isFlying }
                        .subscribe { isFlying = it },
                flightController.switchMap { it.groundSpeed }
                        .subscribe { horizontalSpeed = it },
                flightController.switchMap { it.location }
                        .subscribe { location = it },
                flightController.switchMap { it.velocity }
                        .subscribe { verticalSpeed = it.z.toFloat() },
                flightController.switchMap { it.homeLocation }
                        .subscribe { homePoint = it.value },

                // Gimbal
                get<ViewSourceService>().currentSensor.switchMap { it.value?.gimbal?.attitude.orNever() }
                        .subscribe { gimbalHeading = it.yaw.roundToInt() })
        aircraftDisposable?.dispose()
        aircraftDisposable = disposable
    }

    /**
     * Without a droneId nothing is sent and the flag stays false, so a later timer tick tries
     * again.
     */
    private fun subscribeToStatuses() {
        droneId?.let {
            connection.send("JoinStatusUpdates", it)
            subscribedToStatuses = true
        }
    }
}
