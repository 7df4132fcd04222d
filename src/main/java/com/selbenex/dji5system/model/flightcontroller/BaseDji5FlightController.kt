/*
 * Turns the aircraft's flight controller keys into reactive streams and commands for the app's
 * flight controller interfaces, and hands automation, lost action, flight limits, return-to-home
 * mode, virtual stick and wind handling to delegate objects. Key values are mapped into app model
 * types, and some are combined: takeoff height plus takeoff-point sea-level altitude feeds the
 * elevation calculator, and return-home info plus remaining flight time feeds the flight
 * assessment. Subscriptions made during construction keep the latest home location, location and
 * height in plain properties, and post a compass alert whenever the compass reports an error.
 * Takeoff and landing chain a key action with a follow-up step, and destroy disposes both
 * subscription containers.
 */
package com.selbenex.dji5system.model.flightcontroller

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toLocation
import com.selbenex.dji5system.common.extension.toSignal
import com.selbenex.dji5system.common.extension.toType
import com.selbenex.dji5system.model.flightcontroller.delegate.AutomationCapableDelegate
import com.selbenex.dji5system.model.flightcontroller.delegate.FlightLimitationCapableDelegate
import com.selbenex.dji5system.model.flightcontroller.delegate.LostActionCapableDelegate
import com.selbenex.dji5system.model.flightcontroller.delegate.RthModeFlightControllerDelegate
import com.selbenex.dji5system.model.flightcontroller.delegate.VirtualStickCapableDelegate
import com.selbenex.dji5system.model.flightcontroller.delegate.WindCapableDelegate
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightcontroller.type.RthModeFlightController
import com.selbenex.dji5system.model.flightcontroller.type.WindWarning
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.Type
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus
import com.selbenex.pilotkit.model.flightcontroller.ElevationCalculator
import com.selbenex.pilotkit.model.flightcontroller.TrackingFlightPath
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.command.FlightAssessment
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AltitudeClimbController
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AppControl
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AppControlDelegate
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AutomationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LaunchCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.VirtualStickCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.WindCapable
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState
import dji.sdk.keyvalue.value.flightcontroller.LEDsSettings
import dji.sdk.keyvalue.value.flightcontroller.WindWarning as DjiWindWarning

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction

import kotlin.math.hypot

/**
 * Base flight controller for DJI MSDK 5 aircraft, backed by the flight controller keys.
 */
open class BaseDji5FlightController protected constructor(flightPathStore: FlightPathStore.Store,
                                                          appControl: AppControl = AppControlDelegate(),
                                                          virtualStickDelegate: VirtualStickCapableDelegate = VirtualStickCapableDelegate())
    :

    AppControl                     by appControl,
    AutomationCapable              by AutomationCapableDelegate(virtualStickDelegate),
    Dji5Component                  ,
    Dji5FlightController           ,
    LaunchCapable                  ,
    LostActionCapable              by LostActionCapableDelegate(),
    FlightLimitationCapable        by FlightLimitationCapableDelegate(),
    RthModeFlightController        by RthModeFlightControllerDelegate(),
    VirtualStickCapable            by virtualStickDelegate,
    WindCapable                    by WindCapableDelegate()
    {



    /**
     * @property attitude pitch and roll as reported, yaw normalized to 0..360 degrees
     */
    final override val attitude: Observable<Attitude> = FlightControllerKey.KeyAircraftAttitude.observe().map {
        // Pitch and roll pass through unchanged; only yaw is normalized, so a reported yaw of -90
        // becomes 270.
        Attitude(
            it.pitch,
            it.roll,
            it.yaw.deg.normalize360().value)

    }

    final override val gpsLevel: Observable<Signal> =
        FlightControllerKey.KeyGPSSignalLevel.observe().map { it.toSignal() }

    /**
     * The converted location is wrapped in Optional so the home-location cache subscription
     * further down can skip empty values.
     */
    final override val homeLocation: Observable<Optional<Location>> =
        FlightControllerKey.KeyHomeLocation.observe().map { Optional(it.toLocation()) }

    final override val isFlying: Observable<Boolean> = FlightControllerKey.KeyIsFlying.observe()

    final override val isLanding: Observable<Boolean> = FlightControllerKey.KeyIsInLandingMode.observe()

    /**
     * Starts at false and replays the latest value to each new subscriber; it changes only through
     * setIsRunningFlightPlan, which the altitude climb controller also gets as a callback.
     */
    override val isRunningFlightPlan: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * The wrap, filter and unwrap steps drop any value with no location, so subscribers and the
     * currentLocation cache only ever see present locations.
     */
    final override val location: Observable<Location> =
        FlightControllerKey.KeyAircraftLocation.observe().map { Optional(it.toLocation()) }.filter { it.hasValue() }.map { it.value!! }

    /**
     * Shared so that late subscribers receive the last motor state.
     */
    final override val motorsOn: Observable<Boolean> =
        FlightControllerKey.KeyAreMotorsOn.observe().replay(1).refCount()

    final override val remainingFlightTime: Observable<Int> =
        FlightControllerKey.KeyRemainingFlightTime.observe()

    final override val satellites: Observable<Int> =
        FlightControllerKey.KeyGPSSatelliteCount.observe()

    final override val serialNumber: Observable<String> =
        FlightControllerKey.KeySerialNumber.observe()

    /**
     * Uses the same Optional filter-and-unwrap pattern as location, so only present heights reach
     * subscribers and the currentAgl cache.
     */
    final override val takeoffAgl: Observable<Agl> =
        FlightControllerKey.KeyAltitude.observe().map { Optional(it.agl) }.filter { it.hasValue() }.map { it.value!! }

    /**
     * @property velocity with the z axis negated
     */
    final override val velocity: Observable<Vector3d> = FlightControllerKey.KeyAircraftVelocity.observe().map {
        // x and y pass through unchanged and are the components groundSpeed combines.
        Vector3d(it.x, it.y, -it.z)
    }

    /** Altitude */

    private val elevationCalculator: ElevationCalculator by lazy {
        // The last argument emits only after both the takeoff height and the takeoff-point
        // altitude have emitted, then on each change of either; when the sea-level altitude is
        // empty, it emits an empty Optional instead of converting the height to MSL.
        ElevationCalculator(
            this,
            homeLocation,
            location,
            takeoffAgl,
            FlightControllerKey.KeyTakeoffLocationAltitude.observe().map { Optional(it) }.let { takeoffMsl ->
                Observable.combineLatest(
                    takeoffAgl,
                    takeoffMsl,
                    BiFunction { agl: Agl, (msl): Optional<Double> -> Optional(msl?.let { agl.toMsl(it) }) })
            })
    }

    /**
     * Reading this builds the lazy elevation calculator first; the altitude climb controller reads
     * it during construction, so the calculator is always created then.
     */
    final override val altitude: Observable<Altitude> by lazy {
        elevationCalculator.altitude
    }



    /**
     * @property groundSpeed horizontal magnitude of the velocity
     */
    final override val groundSpeed: Observable<Float> = velocity.map { hypot(it.x, it.y).toFloat() }

    /**
     * The flight path follows the filtered location stream and is given the store passed to the
     * constructor.
     */
    override val path: TrackingFlightPath = TrackingFlightPath(
        location,
        flightPathStore)

    /**
     * Emits nothing until both the return-home info and the remaining flight time have emitted,
     * then re-emits on each change of either; the remaining flight time fills the first,
     * hover-time slot.
     */
    final override val flightAssessment: Observable<FlightAssessment> =
        Observable.combineLatest(FlightControllerKey.KeyLowBatteryRTHInfo.observe(), remainingFlightTime) { rth, hover ->
            FlightAssessment(
                hover.toUInt(),
                rth.timeNeededToGoHome.toUInt(),
                rth.timeNeededToLand.toUInt(),
                rth.batteryPercentNeededToGoHome.toUInt(),
                rth.batteryPercentNeededToLand.toUInt(),
                rth.maxRadiusCanFlyAndGoHome.toUInt(),
                rth.smartRTHCountdown)
        }

    /**
     * Last reported height above the takeoff point.
     */
    private var currentAgl: Agl = 0.agl

    /**
     * Reads the cached height, which stays at 0 until takeoffAgl first emits.
     */
    final override val currentAltitude: Float
        get() = currentAgl.float

    /**
     * Starts as a placeholder Location and is replaced only by present home locations from the
     * subscription in rxDisposable.
     */
    final override var currentHomeLocation: Location = Location("dji5")
        private set

    /**
     * Starts as the same placeholder object as currentHomeLocation until the location stream first
     * emits.
     */
    final override var currentLocation: Location = currentHomeLocation
        private set

    final override fun setIsRunningFlightPlan(value: Boolean) {
        isRunningFlightPlan.accept(value)
    }

    /**
     * Starts auto landing and confirms it when the aircraft asks for confirmation.
     */
    final override fun startLanding(): Completable =
        FlightControllerKey.KeyStartAutoLanding.action()
            .andThen(FlightControllerKey.KeyIsLandingConfirmationNeeded.observe().take(1).flatMapCompletable {
                // The confirmation flag is observed only after the start action completes, and
                // take(1) reads just its first value: true sends the confirm action, false
                // completes at once.
                if (it) FlightControllerKey.KeyConfirmLanding.action() else Completable.complete()
            })

    final override fun stopLanding(): Completable = FlightControllerKey.KeyStopAutoLanding.action()

    /**
     * Protected so subclasses can read the LED settings as well.
     */
    protected val ledSettings: Observable<LEDsSettings> = FlightControllerKey.KeyLEDsSettings.observe()

    override val isLedEnabled: Observable<Boolean> = ledSettings.map {
        it.statusIndicatorLEDsOn
    }

    /**
     * Read-modify-write: the first settings value is changed in place, only the status indicator
     * field, and written back whole, so the other LED fields keep their last read values.
     */
    override fun setLedEnabled(enabled: Boolean): Completable =
        ledSettings.take(1).flatMapCompletable {
            it.statusIndicatorLEDsOn = enabled
            FlightControllerKey.KeyLEDsSettings.set(it)
        }

    /**
     * Any mode other than Inactive counts as returning home.
     */
    final override val isRth: Observable<Boolean> by lazy {
        rthMode.map { it != ReturnToHomeMode.Inactive }
    }

    /**
     * startWithItem gives each subscriber None before the first key value, and states with no
     * branch also map to None.
     */
    final override val compassCalibrationStatus: Observable<CompassCalibrationStatus> =
        FlightControllerKey.KeyCompassCalibrationStatus.observe().map {
            when (it) {
                CompassCalibrationState.HORIZONTAL -> CompassCalibrationStatus.CalibratingYaw
                CompassCalibrationState.VERTICAL -> CompassCalibrationStatus.CalibratingRoll
                CompassCalibrationState.SUCCEEDED -> CompassCalibrationStatus.Calibrated
                CompassCalibrationState.FAILED -> CompassCalibrationStatus.Failed

                else -> CompassCalibrationStatus.None

            }
        }.startWithItem(CompassCalibrationStatus.None)

    final override val flightType: Observable<Type> =
        FlightControllerKey.KeyRemoteControllerFlightMode.observe().map { it.toType() }

    /**
     * The remote is not enabled on the M300 RC device.
     */
    final override val isRemoteEnabled: Observable<Boolean> = Observable.just(DeviceKind.current !is DeviceKind.DjiM300Rc)

    /**
     * The when is used as a value, so it must cover every warning level; a new level in the key's
     * type would stop this from compiling.
     */
    final override val windWarning: Observable<WindWarning> = FlightControllerKey.KeyWindWarning.observe().map {
        when (it) {
            DjiWindWarning.LEVEL_0 -> WindWarning.LEVEL_0
            DjiWindWarning.LEVEL_1 -> WindWarning.LEVEL_1
            DjiWindWarning.LEVEL_2 -> WindWarning.LEVEL_2
            DjiWindWarning.UNKNOWN -> WindWarning.UNKNOWN
        }
    }

    /**
     * Shared with the altitude climb controller and disposed in destroy.
     */
    private val takeoffDisposable = CompositeDisposable()

    /**
     * Must stay below takeoffDisposable and the streams it reads, because property initializers
     * run in declaration order and a later one would still be null here.
     */
    internal val altitudeClimbController = AltitudeClimbController(altitude, appControl, takeoffDisposable, ::setIsRunningFlightPlan)


    /**
     * Declared after currentAgl, currentHomeLocation and currentLocation, so their starting values
     * are set before these subscriptions can overwrite them; subscriptions start during
     * construction and run until destroy.
     */
    private val rxDisposable = CompositeDisposable(
        homeLocation
            .filter { it.hasValue() }
            .map { it.value!! }
            .subscribe { currentHomeLocation = it },

        location.subscribe { currentLocation = it },

        takeoffAgl
            .subscribe { currentAgl = it },

        FlightControllerKey.KeyCompassHasError.observe()
            .subscribe { hasError ->

                if (hasError) postCompassAlert()

            })

    final override fun startCompassCalibration(): Completable = FlightControllerKey.KeyStartCompassCalibration.action()

    final override fun stopCompassCalibration(): Completable = FlightControllerKey.KeyStopCompassCalibration.action()

    /**
     * Posts a persistent alert whose action opens the compass calibration dialog.
     */
    private fun postCompassAlert() {
        // The same id is used to post the alert and to dismiss it from its own action.
        val id = "compass_alert_id"
        val action = Alert.Action(R.string.common_calibrate, true) {

            // The services are resolved when the action runs, from the scope holder's scope if it
            // has one and from the root scope otherwise.
            val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
            alertService.dismissAlert(id)

            val uiService = scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()
            val dialog = scopeHolder.scope.get()?.get<CompassCalibrationDialog>()
                ?: getKoin().rootScope.get<CompassCalibrationDialog>()
            // Only the dialog's class reaches the UI service; the resolved instance is used just
            // for its class.
            uiService.setDialog(dialog.javaClass)

        }
        // A new alert is posted each time the compass reports an error.
        val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
        alertService.postAlert(
            R.string.compass_required,
            id,
            Alert.Type.Persistent,
            Alert.Severity.Critical,
            action = action)

    }

    /**
     * Starts the takeoff, then climbs to the target altitude.
     */
    final override fun startTakeoff(targetAltitude: Float?): Completable =
        FlightControllerKey.KeyStartTakeoff.action()
            .andThen(Completable.defer {
                // defer builds a new climb step for each subscription, and it runs only after the
                // takeoff action completes; it completes right after climbTo returns, not when the
                // target altitude is reached.
                Completable.create { emitter ->
                    altitudeClimbController.climbTo(targetAltitude)
                    emitter.onComplete()
                }
            })

    /**
     * Cancelling goes through the climb controller, not a takeoff key.
     */
    final override fun stopTakeoff(): Completable = altitudeClimbController.cancel()

    /**
     * After this the cached home location, location and height stop updating and no further
     * compass alerts are posted.
     */
    override fun destroy() {
        rxDisposable.dispose()
        takeoffDisposable.dispose()
    }


    companion object {

        /**
         * Uses the constructor's default delegates, so one virtual stick delegate instance backs
         * both the virtual stick and automation capabilities.
         */
        operator fun invoke(flightPathStore: FlightPathStore.Store): BaseDji5FlightController =
            BaseDji5FlightController(
                    flightPathStore)

    }


}
