/*
 * Adapts an Evo2FlyController to the app's flight-controller interfaces by turning the
 * controller's info listener into many derived Rx streams and its callback calls into Single and
 * Completable values. LED, flight-limit, obstacle-radar and return-to-home members are forwarded
 * by Kotlin delegation to delegate objects built from the same controller. Compass calibration
 * status is merged with GPS lock, and a subscription taken at construction keeps it live, posting
 * a calibrate alert, until destroy disposes it. Each one-shot controller call runs on the io
 * scheduler with a TIMEOUT_S timeout; reads also retry through backoff, writes do not.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.ARMWarning
import com.ixteto.common.flycontroller.AuxiliaryLedState
import com.ixteto.common.flycontroller.CalibrateCompassStatus
import com.ixteto.common.flycontroller.FlyControllerStatus
import com.ixteto.common.flycontroller.FlyControllerVersionInfo
import com.ixteto.common.flycontroller.FlyMode
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.ixteto.sdk.flycontroller.Evo2FlyController
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.toIntRange
import com.selbenex.ixteto15system.manager.type.Ixteto15BatteryManager
import com.selbenex.ixteto15system.model.flightcontroller.delegate.ArmLedFlightControllerDelegate
import com.selbenex.ixteto15system.model.flightcontroller.delegate.FlightLimitationCapableDelegate
import com.selbenex.ixteto15system.model.flightcontroller.delegate.ObstacleRadarFlightControllerDelegate
import com.selbenex.ixteto15system.model.flightcontroller.delegate.ReturnToHomeCapableDelegate
import com.selbenex.ixteto15system.model.flightcontroller.type.Ixteto15FlightController
import com.selbenex.ixteto15system.model.flightcontroller.type.ObstacleRadarFlightController
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus
import com.selbenex.pilotkit.model.flightcontroller.ElevationCalculator
import com.selbenex.pilotkit.model.flightcontroller.TrackingFlightPath
import com.selbenex.pilotkit.model.flightcontroller.type.ArmLedFlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.storage.FlightPathStore

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.math.hypot

/**
 * The constructor is private, so construction goes through the companion invoke, which leaves the
 * four delegate parameters at their defaults; the default ReturnToHomeCapableDelegate receives the
 * same FlightLimitationCapable instance that serves this class's limitation members.
 */
class BaseIxteto15FlightController private constructor(
    internal val controller: Evo2FlyController,
    batteryManager: Ixteto15BatteryManager,
    flightPathStore: FlightPathStore.Store,
    serial: String,
    armLedFlightController: ArmLedFlightController = ArmLedFlightControllerDelegate(controller),
    flightLimitationCapable: FlightLimitationCapable = FlightLimitationCapableDelegate(controller),
    obstacleRadarFlightController: ObstacleRadarFlightController = ObstacleRadarFlightControllerDelegate(controller),
    returnToHomeCapable: ReturnToHomeCapable = ReturnToHomeCapableDelegate(controller, flightLimitationCapable)
) : ArmLedFlightController by armLedFlightController,
    Ixteto15Component,
    Ixteto15FlightController,
    FlightLimitationCapable by flightLimitationCapable,
    ObstacleRadarFlightController by obstacleRadarFlightController,
    ReturnToHomeCapable by returnToHomeCapable {

    /**
     * Every derived stream below maps this source, and no share or replay is applied, so each
     * subscription to any of them subscribes again through FlyControllerInfoObservable on the io
     * scheduler.
     */
    private val controllerInfo: Observable<EvoFlyControllerInfo> =
        Observable.create(FlyControllerInfoObservable("setFlyControllerInfoListener", this)).subscribeOn(Threads.ioScheduler)

    override val attitude: Observable<Attitude> = controllerInfo
        .map { Attitude(it.attitudeInfo.pitch, it.attitudeInfo.roll, it.attitudeInfo.yaw) }

    override val remainingFlightTime: Observable<Int> =
        batteryManager.batteryAggregate.batteryTimeRemaining

    /**
     * Streams that read gpsInfo drop records without it first; satellites would otherwise
     * dereference a null gpsInfo.
     */
    override val gpsLevel: Observable<Signal> = controllerInfo
        .filter { it.gpsInfo != null }
        .map(GpsSignalMapper)

    /**
     * Horizontal speed only: speedX 3 and speedY 4 give 5, whatever the vertical component is.
     */
    override val groundSpeed: Observable<Float> = controllerInfo
        .map { hypot(it.attitudeInfo.speedX, it.attitudeInfo.speedY) }

    override val homeLocation: Observable<Optional<Location>> =
        controllerInfo.map(HomeLocationMapper)

    override val isFlying: Observable<Boolean> = controllerInfo
        .map(FlyingMapper)

    override val isRth: Observable<Boolean> = controllerInfo.map(IsRthMapper)

    override val location: Observable<Location> = controllerInfo
        .filter { it.gpsInfo != null }
        .map(LocationMapper)

    /**
     * Any fly mode other than DISARM counts as motors on, including LANDING.
     */
    override val motorsOn: Observable<Boolean> = controllerInfo
        .map { it.flyControllerStatus.flyMode != FlyMode.DISARM }

    override val satellites: Observable<Int> = controllerInfo
        .filter { it.gpsInfo != null }
        .map { it.gpsInfo.satellitesVisible }

    override val serialNumber: Observable<String> = Observable.just(serial)

    override val velocity: Observable<Vector3d> = controllerInfo
        .map(LocalVelocityMapper)

    /**
     * Kotlin initialises properties in declaration order, so this must stay below homeLocation and
     * location, and altitude below it, or the calculator would receive null streams.
     */
    private val elevationCalculator = ElevationCalculator(this, homeLocation, location,
        controllerInfo.map(ElevationAglMapper),
        controllerInfo.map(MslOptionalMapper)
    )

    override val altitude: Observable<Altitude> = elevationCalculator.altitude

    /**
     * Kept after location for the same initialisation-order reason.
     */
    override val path = TrackingFlightPath(location, flightPathStore)

    /**
     * combineLatest emits only once both the compass listener and the GPS level have produced a
     * value, and distinctUntilChanged then passes a pair only when the status or the lock changes.
     */
    override val compassCalibrationStatus: Observable<CompassCalibrationStatus> =
        Observables.combineLatest(
            // One listener dispatching to every subscriber (this controller's, the dialog's, a start's take(1)): each
            // subscriber's own listener replaced the one before, so a start waited for ever and the dialog saw no step.
            Observable.create(CompassCalibrationObservable("setCalibrateCompassListener", this)).subscribeOn(Threads.ioScheduler),
            gpsLevel.map(CompassCalibrationStatusMapper)
        ).distinctUntilChanged()
            .map {
                // Trace: (FAILED, true) posts the alert and maps to Failed, (UNKNOWN, true) posts
                // it and falls through to None, and (NORMAL, false) maps to NeedsGpsLock.
                val (status, isGpsLocked) = it
                // A failed or unknown compass state with a GPS fix asks the pilot to calibrate
                if (status in CompassUnknown && isGpsLocked) {
                    postCompassAlert()
                }
                when {
                    // Checked first, so a missing GPS lock hides any calibration progress or
                    // result the compass reports.
                    status == CalibrateCompassStatus.NO_GPS || isGpsLocked.not() -> CompassCalibrationStatus.NeedsGpsLock
                    status in CompassFail -> CompassCalibrationStatus.Failed
                    status in CompassHorizontal -> CompassCalibrationStatus.CalibratingYaw
                    status in CompassNormal -> CompassCalibrationStatus.Calibrated
                    status in CompassVertical -> CompassCalibrationStatus.CalibratingRoll
                    // LATERAL_ROTATE is the one step that carries its own drawable and string,
                    // taken from the pilotkit and the ixteto15system resource packages
                    // respectively.
                    status == CalibrateCompassStatus.LATERAL_ROTATE -> CompassCalibrationStatus.CalibratingPitch(
                        R.drawable.compass_calibration_lateral,
                        com.selbenex.ixteto15system.R.string.compass_bank
                    )
                    else -> CompassCalibrationStatus.None
                }
            }

    /**
     * Always false, matching stopCompassCalibration, which does nothing.
     */
    override val isCompassCalibrationCancelable: Observable<Boolean> = Observable.just(false)

    /**
     * Reads one current status and errors when it is NeedsGpsLock; otherwise asks the controller
     * to calibrate and completes on the first callback result, whatever status it carries. Because
     * combineLatest needs both sources, the start waits until the compass listener and GPS have
     * both reported. Unlike the reads, a failure or timeout here is not retried.
     */
    override fun startCompassCalibration(): Completable {
        log.d("Fx startCompassCalibration()")
        return compassCalibrationStatus.take(1).flatMapCompletable { status ->
            when (status) {
                CompassCalibrationStatus.NeedsGpsLock -> Completable.error(Exception("Need GPS Lock!"))
                else -> Single.create<CalibrateCompassStatus> { emitter ->
                    controller.calibrateCompass(object : CallbackWithOneParam<CalibrateCompassStatus> {
                        override fun onSuccess(data: CalibrateCompassStatus) {
                            emitter.onSuccess(data)
                        }

                        override fun onFailure(error: IxtetoError) {
                            // tryOnError delivers the error only while the emitter is live, so a
                            // callback arriving after the timeout has disposed it is not routed to
                            // the RxJava global error handler.
                            emitter.tryOnError(Exception("calibrateCompass: ${error.description}"))
                        }
                    })
                }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("calibrateCompass")))
                    .doOnSuccess { log.d("Fx calibrateCompass() succeeded: $it") }
                    .doOnError { log.d("Fx calibrateCompass() failed: ${it.message}") }
                    .ignoreElement()
            }
        }
    }

    /**
     * Completes at once without calling the controller.
     */
    override fun stopCompassCalibration() = Completable.complete()

    /**
     * Services are resolved from the drone's Koin scope when one is present and from the root
     * scope otherwise; the cast throws ClassCastException unless this component is a
     * DroneComponent.
     */
    private fun postCompassAlert() {
        with(this as DroneComponent) {
            val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
            // The alert is persistent and critical under the fixed ALERT_ID, which the action
            // below uses to dismiss it.
            alertService.postAlert(
                R.string.compass_required,
                id = ALERT_ID,
                type = Alert.Type.Persistent,
                severity = Alert.Severity.Critical,
                action = Alert.Action(R.string.common_calibrate, true) {
                    (scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>())
                        .dismissAlert(ALERT_ID)
                    // The UI service and the dialog are looked up when the action runs, not when
                    // the alert is posted, so they come from whichever scope exists at that
                    // moment.
                    val uiService = scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()
                    val dialog = scopeHolder.scope.get()?.get<CompassCalibrationDialog>()
                        ?: getKoin().rootScope.get<CompassCalibrationDialog>()
                    // Only the dialog's class is handed to the UI service; the resolved instance
                    // serves just to obtain it.
                    uiService.setDialog(dialog.javaClass)
                }
            )
        }
    }


    override val armWarning: Observable<ARMWarning> = controllerInfo
        .map { it.flyControllerStatus.armErrorCode }

    override val flyStatus: Observable<FlyControllerStatus> = controllerInfo
        .map { it.flyControllerStatus }

    /**
     * Ready only when the arm error code is exactly NONE; any warning makes it false.
     */
    override val isFlightReady: Observable<Boolean> = controllerInfo
        .map { it.flyControllerStatus.armErrorCode == ARMWarning.NONE }

    override val isLanding: Observable<Boolean> = controllerInfo
        .map { it.flyControllerStatus.flyMode == FlyMode.LANDING }

    /**
     * Names Ixteto15FlightController explicitly, so that interface's default getter is the one
     * used.
     */
    override val showLandButton: Observable<Boolean>
        get() = super<Ixteto15FlightController>.showLandButton

    /**
     * A getter, so each access builds a new Single and queries the controller again; the Float
     * reply is truncated toward zero, 12.9 becoming 12, and backoff with RETRY_MS then retries the
     * whole chain, timeout included.
     */
    override val maxSpeed: Single<Int> get() = Single.create<Float> { emitter ->
        controller.getMaxHorizontalSpeed(object : CallbackWithOneParam<Float> {
            override fun onSuccess(data: Float) {
                emitter.onSuccess(data)
            }

            override fun onFailure(error: IxtetoError) {
                emitter.tryOnError(Exception("getMaxHorizontalSpeed: ${error.description}"))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getMaxHorizontalSpeed")))
        .map { it.toInt() }
        .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * The range is read when the property is accessed, not when subscribed; parameterRangeManager
     * may be null, and that null is passed to toIntRange as is.
     */
    override val supportedMaxSpeeds: Single<IntRange> get() = Single.just(
        controller.parameterRangeManager?.horizontalSpeedRange.toIntRange()
    )

    /**
     * Same pattern as maxSpeed: a fresh query per access, a timeout, then backoff retries.
     */
    override val noviceModeEnabled: Single<Boolean> get() = Single.create<Boolean> { emitter ->
        controller.isBeginnerModeEnable(object : CallbackWithOneParam<Boolean> {
            override fun onSuccess(data: Boolean) {
                emitter.onSuccess(data)
            }

            override fun onFailure(error: IxtetoError) {
                emitter.tryOnError(Exception("isBeginnerModeEnable: ${error.description}"))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("isBeginnerModeEnable")))
        .backoff(Ixteto15Timeout.RETRY_MS)


    /**
     * Subscribes at construction, so the compass listener and alert logic run for the controller's
     * whole life even with no outside observer; it must follow compassCalibrationStatus in
     * declaration order.
     */
    private val rxDisposable = compassCalibrationStatus.subscribe()

    /**
     * Ends only that internal subscription; every other stream belongs to its own subscribers.
     */
    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * A fresh query per access; only flyControllerVersion is kept from the version info.
     */
    override val firmwareVersion: Single<String> get() = Single.create<FlyControllerVersionInfo> { emitter ->
        controller.getVersionInfo(object : CallbackWithOneParam<FlyControllerVersionInfo> {
            override fun onSuccess(data: FlyControllerVersionInfo) {
                emitter.onSuccess(data)
            }

            override fun onFailure(error: IxtetoError) {
                emitter.tryOnError(Exception("getVersionInfo: ${error.description}"))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getVersionInfo")))
        .map { it.flyControllerVersion }
        .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * concatArray runs the three LED changes one after another, each starting when the previous
     * completes, and an error stops the remaining ones.
     */
    override fun setDiscreetMode(): Completable =
        Completable.concatArray(
            setBottomLedState(AuxiliaryLedState.OFF),
            setFrontLedEnabled(false),
            setRearLedEnabled(false)
        )

    /**
     * The Int speed is sent as a Float; completes when the controller confirms, and errors on
     * failure or after TIMEOUT_S seconds, with no retry.
     */
    override fun setMaxSpeed(speed: Int) = Completable.create { emitter ->
        controller.setMaxHorizontalSpeed(speed.toFloat(), object : CallbackWithNoParam {
            override fun onSuccess() {
                emitter.onComplete()
            }

            override fun onFailure(error: IxtetoError) {
                emitter.tryOnError(Exception("setMaxHorizontalSpeed: ${error.description}"))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setMaxHorizontalSpeed")))

    /**
     * Same contract as setMaxSpeed, applied to the beginner-mode flag.
     */
    override fun setNoviceModeEnabled(enabled: Boolean) = Completable.create { emitter ->
        controller.setBeginnerModeEnable(enabled, object : CallbackWithNoParam {
            override fun onSuccess() {
                emitter.onComplete()
            }

            override fun onFailure(error: IxtetoError) {
                emitter.tryOnError(Exception("setBeginnerModeEnable: ${error.description}"))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setBeginnerModeEnable")))

    companion object {
        private const val ALERT_ID = "compass_alert_id"

        // Status groups matched with in by compassCalibrationStatus, where the order of the when
        // decides which group wins for a status.
        private val CompassFail = listOf(
            CalibrateCompassStatus.FAILED,
            CalibrateCompassStatus.TIMEOUT
        )

        private val CompassHorizontal = listOf(
            CalibrateCompassStatus.HORIZONTAL_CALCULATE,
            CalibrateCompassStatus.START_HORIZONTAL
        )

        private val CompassNormal = listOf(
            CalibrateCompassStatus.NORMAL,
            CalibrateCompassStatus.SUCCESS
        )

        private val CompassVertical = listOf(
            CalibrateCompassStatus.VERTICAL_CALCULATE,
            CalibrateCompassStatus.START_VERTICAL
        )

        // Drives only the alert: FAILED or UNKNOWN with a GPS lock posts it, so FAILED both alerts
        // and reports Failed.
        private val CompassUnknown = listOf(
            CalibrateCompassStatus.FAILED,
            CalibrateCompassStatus.UNKNOWN
        )

        // A four-argument factory that lets callers write a constructor-style call while the
        // delegate parameters keep their defaults.
        operator fun invoke(
            controller: Evo2FlyController,
            batteryManager: Ixteto15BatteryManager,
            flightPathStore: FlightPathStore.Store,
            serial: String
        ) = BaseIxteto15FlightController(controller, batteryManager, flightPathStore, serial)
    }
}
