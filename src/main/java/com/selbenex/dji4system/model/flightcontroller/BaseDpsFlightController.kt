/*
 * Wraps the aircraft's flight controller in reactive streams and relays. connect registers the
 * controller's callbacks, and each state update runs through a fixed chain of process steps that
 * publish altitude, location, home point, speed, flight mode, GPS level and wind warnings.
 * Separately, AirSense traffic reports are combined with the user's alert level and unit settings
 * and turned into alerts. Every one-shot get or set wraps a single controller callback in a Single
 * or Completable that runs on the IO scheduler and fails after 10 seconds. disconnect clears the
 * callbacks and disposes the subscriptions that connect created.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.extension.contains
import com.selbenex.dji4system.common.extension.equalTo
import com.selbenex.dji4system.common.extension.observe
import com.selbenex.dji4system.common.extension.frontEnabled
import com.selbenex.dji4system.common.extension.toCompassCalibrationStatus
import com.selbenex.dji4system.common.extension.toLostSignalBehavior
import com.selbenex.dji4system.common.extension.rearEnabled
import com.selbenex.dji4system.common.extension.setFrontEnabled
import com.selbenex.dji4system.common.extension.setRearEnabled
import com.selbenex.dji4system.common.extension.toAttitude
import com.selbenex.dji4system.common.extension.toLocation
import com.selbenex.dji4system.model.flightcontroller.assistant.type.BottomLightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.type.DpsFlightAssistant
import com.selbenex.dji4system.ui.AirSenseResource
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus
import com.selbenex.pilotkit.model.flightcontroller.RelayFlightController
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import dji.common.error.DJIError
import dji.common.flightcontroller.ConnectionFailSafeBehavior
import dji.common.flightcontroller.FlightControllerState
import dji.common.flightcontroller.FlightMode
import dji.common.flightcontroller.FlightWindWarning
import dji.common.flightcontroller.GPSSignalLevel
import dji.common.flightcontroller.GoHomeExecutionState
import dji.common.flightcontroller.LEDsSettings
import dji.common.flightcontroller.accesslocker.AccessLockerState
import dji.common.flightcontroller.accesslocker.UserAccountInfo
import dji.common.flightcontroller.adsb.AirSenseAirplaneState
import dji.common.flightcontroller.adsb.AirSenseSystemInformation
import dji.common.flightcontroller.adsb.AirSenseWarningLevel
import dji.common.flightcontroller.flightassistant.FillLightMode
import dji.common.model.LocationCoordinate2D
import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.Compass
import dji.sdk.flightcontroller.FlightController
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Streams are only fed after connect has run. The mutable fields below hold state carried between
 * state callbacks, so the process steps depend on each other's results.
 */
class BaseDpsFlightController(override val flightAssistant: DpsFlightAssistant?,
                              internal val flightController: FlightController,
                              flightPathStore: FlightPathStore.Store)
    : RelayFlightController(flightPathStore),
        DpsFlightController, DpsComponent {

    /**
     * Last home coordinate published while the motors are on. It is reset to null whenever the
     * motors are off, so the first valid home location after the motors start is always published.
     */
    private var homeCoordinate: LocationCoordinate2D? = null

    /**
     * Terrain elevation at the launch point. While on the ground it comes from elevation lookups
     * under the aircraft. If the first state arrives in flight, it comes from a lookup at the home
     * location. It stays null until a lookup has returned.
     */
    private var homePointElevation: Msl? = null

    /**
     * Overall AirSense warning level that was last accepted for an alert, so the same level is not
     * posted again.
     */
    private var warningLevel: AirSenseWarningLevel? = null

    /**
     * BehaviorRelays replay their latest value, so a late subscriber gets the current state at
     * once.
     */
    override val accessLockerState = BehaviorRelay.create<AccessLockerState>()

    override val compassCalibrationStatus = BehaviorRelay.create<CompassCalibrationStatus>()

    override val flightMode = BehaviorRelay.create<FlightMode>()

    override val goHomeExecutionState = BehaviorRelay.create<GoHomeExecutionState>()

    /**
     * A PublishRelay keeps no value, so subscribers only see warnings that arrive after they
     * subscribe.
     */
    override val windWarning = PublishRelay.create<FlightWindWarning>()

    /**
     * Maps each reported airplane code to the warning level last alerted for it. Codes whose level
     * never passed the alert filter are not stored, so a later level that does pass still triggers
     * an alert.
     */
    private val codeToLevel = mutableMapOf<String, AirSenseWarningLevel>()

    /**
     * Fed by the controller's AirSense callback and consumed by the combineLatest in connect.
     */
    private val airSenseInfo = BehaviorRelay.create<AirSenseSystemInformation>()

    /**
     * Cached LED settings. They are seeded by getLedSettings in connect and replaced after each
     * successful write.
     */
    private val ledSettings = BehaviorRelay.create<LEDsSettings>()

    /**
     * Holds every subscription made in connect and is disposed in disconnect.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * Derived from the cached settings, so it emits again whenever setLedSettings or
     * setDiscreetMode stores new settings.
     */
    override val isFrontLedEnabled = ledSettings.map { it.frontEnabled }

    override val isRearLedEnabled = ledSettings.map { it.rearEnabled }

    /**
     * Must run before the streams carry data. The controller callbacks it registers are removed
     * again in disconnect.
     */
    fun connect() {
        // Seeds the relay with the current state before the callback is registered, so subscribers
        // have a value even if the state never changes. When there is no access locker, this relay
        // never emits.
        flightController.accessLocker?.let { accessLocker ->
            accessLockerState.accept(accessLocker.state)

            accessLocker.setAccessLockerStateCallback {
                accessLockerState.accept(it)
            }
        }
        // Forwards each AirSense report into airSenseInfo. The alert pipeline below picks it up
        // from there.
        flightController.setASBInformationCallback {
            airSenseInfo.accept(it)
        }
        // Every flight controller state update goes through onStateUpdated.
        flightController.setStateCallback(::onStateUpdated)
        flightAssistant?.connect()
        // Re-runs postAirSenseAlerts whenever the alert level setting, the length unit or a new
        // AirSense report changes, using the latest of each. No values are emitted until all three
        // sources have emitted once. The Unit result is discarded.
        rxDisposable += Observable.combineLatest(
                resolve<SystemDefault>().aviationAlertLevel, resolve<GlobalDefault>().lengthUnitSystem, airSenseInfo,
                Function3<AviationAlertLevel, UnitSystem, AirSenseSystemInformation, Unit> { level, unit, info ->
                    postAirSenseAlerts(info, level, unit)
                })
                .subscribe()
        // distinctUntilChanged drops repeated compass values before they are mapped to the app's
        // calibration status.
        rxDisposable += flightController.compass?.observe()
                ?.distinctUntilChanged()
                ?.map { it.toCompassCalibrationStatus() }
                .orNever()
                .subscribe { compassCalibrationStatus.accept(it) }
        // The LED setters read ledSettings.value, so they rely on this read having completed.
        getLedSettings().execute { ledSettings.accept(it) }
        // serialNumberRelay comes from the superclass.
        getSerialNumber().execute { serialNumberRelay.accept(it) }
    }

    /**
     * Clearing each callback stops further pushes into the relays.
     */
    fun disconnect() {
        flightController.accessLocker?.let {
            it.setAccessLockerStateCallback(null)
        }
        flightController.flightAssistant?.setVisionDetectionStateUpdatedCallback(null)
        flightController.setASBInformationCallback(null)
        flightController.setStateCallback(null)
        flightAssistant?.disconnect()
        // Ends the AirSense alert pipeline and the compass subscription.
        rxDisposable.dispose()
    }

    /**
     * Returns the account name from the access locker. The request is sent on subscribe, runs on
     * the IO scheduler and fails with a TimeoutException after 10 seconds. Without an access
     * locker it fails at once with UnsupportedOperationException.
     */
    override val accessName: Single<String> get() = flightController.accessLocker?.let { accessLocker ->
        Single.create<String> { emitter -> accessLocker.getUserAccount(resultCallback(emitter)) }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Single.error(TimeoutException("getUserAccount")))
    } ?: Single.error(UnsupportedOperationException())

    /**
     * Logs in to the access locker with the given credentials. The login is only sent when the
     * Completable is subscribed. It has the same timeout and the same unsupported fallback as
     * getAccessName.
     */
    override fun unlockAccess(name: String, password: String): Completable = flightController.accessLocker?.let { accessLocker ->
        val unlockAccess = Completable.create { emitter ->
            accessLocker.login(UserAccountInfo(name, password), completionCallback(emitter))
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("login")))
        unlockAccess
    } ?: Completable.error(UnsupportedOperationException())

    /**
     * Start and stop each wrap one compass call. They fail with UnsupportedOperationException when
     * the controller exposes no compass.
     */
    override fun startCompassCalibration(): Completable = flightController.compass?.let { compass ->
        Completable.create { emitter -> compass.startCalibration(completionCallback(emitter)) }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("startCalibration")))
    } ?: Completable.error(UnsupportedOperationException())

    override fun stopCompassCalibration(): Completable = flightController.compass?.let { compass ->
        Completable.create { emitter -> compass.stopCalibration(completionCallback(emitter)) }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("stopCalibration")))
    } ?: Completable.error(UnsupportedOperationException())


    /**
     * Builds the new settings from ledSettings.value at call time, so it needs settings already
     * cached by connect. The stored value is only replaced after the write succeeds.
     */
    override fun setFrontLedEnabled(enabled: Boolean) =
            setLedSettings(ledSettings.value.setFrontEnabled(enabled))

    override fun setRearLedEnabled(enabled: Boolean) =
            setLedSettings(ledSettings.value.setRearEnabled(enabled))

    /**
     * Sends a settings object built with no options set. When the assistant supports a bottom
     * light, its fill light is also turned off.
     */
    override fun setDiscreetMode(): Completable {
        val settings = LEDsSettings.Builder().build()
        val commands = mutableListOf<Completable>()
                .apply {
                    add(setLedSettings(settings))
                    // The smart cast works because flightAssistant is a val.
                    if (flightAssistant is BottomLightAssistant) {
                        add(flightAssistant.setBottomLightMode(FillLightMode.OFF))
                    }
                }
        // concat runs the commands in order and stops at the first failure, so the bottom light is
        // only changed after the LED write succeeds.
        return Completable.concat(commands).doOnComplete { ledSettings.accept(settings) }
    }

    /**
     * Every successful write updates the cached settings, which drives the front and rear LED
     * streams.
     */
    private fun setLedSettings(settings: LEDsSettings): Completable =
            Completable.create { emitter -> flightController.setLEDsEnabledSettings(settings, completionCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setLEDsEnabledSettings")))
                    .doOnComplete { ledSettings.accept(settings) }

    /**
     * Reads the controller's fail-safe behavior and maps it to the app's LostSignalBehavior after
     * the timeout step.
     */
    override val lostSignalBehavior: Single<LostSignalBehavior> get() =
            Single.create<ConnectionFailSafeBehavior> { emitter ->
                flightController.getConnectionFailSafeBehavior(resultCallback(emitter))
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getConnectionFailSafeBehavior")))
                    .map { it.toLostSignalBehavior() }

    /**
     * Reads both propeller protection flags and reports limitation as enabled when either one is
     * on.
     */
    override val payloadLimitationEnabled: Single<Boolean> get() {
        val getPayloadCageProtectionEnabled = Single.create<Boolean> { emitter ->
            flightController.getPropellerCageProtectionEnabled(resultCallback(emitter))
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getPropellerCageProtectionEnabled")))
        val getPayloadCoverLimitEnabled = Single.create<Boolean> { emitter ->
            flightController.getPropellerCoverLimitEnabled(resultCallback(emitter))
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getPropellerCoverLimitEnabled")))

        // zip subscribes to both reads and fails if either read fails. For example, cage false and
        // cover true gives true.
        return Single.zip(getPayloadCageProtectionEnabled, getPayloadCoverLimitEnabled,
                BiFunction { cageProtection: Boolean, coverLimit: Boolean -> cageProtection || coverLimit })
    }

    /**
     * Writes the same value to both propeller protection flags.
     */
    override fun setPayloadLimitationEnabled(enabled: Boolean): Completable {
        val setPayloadCageProtectionEnabled = Completable.create { emitter ->
            flightController.setPropellerCageProtectionEnabled(enabled, completionCallback(emitter))
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("setPropellerCageProtectionEnabled")))
        val setPayloadCoverLimitEnabled = Completable.create { emitter ->
            flightController.setPropellerCoverLimitEnabled(enabled, completionCallback(emitter))
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("setPropellerCoverLimitEnabled")))

        // concatArray writes the cover limit only after the cage protection write completes. If
        // the first write fails, the second is never sent.
        return Completable.concatArray(setPayloadCageProtectionEnabled, setPayloadCoverLimitEnabled)
    }

    /**
     * Same pattern as the other reads, followed by the backoff extension with 100L.
     */
    private fun getSerialNumber(): Single<String> =
            Single.create<String> { emitter -> flightController.getSerialNumber(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getSerialNumber")))
                    .backoff(100L)

    /**
     * Posts alerts for each airplane whose warning level changed, posts a departure alert for
     * airplanes no longer in the report, and posts one persistent alert for the overall warning
     * level. Only levels that the user's aviation alert level contains are alerted.
     */
    private fun postAirSenseAlerts(info: AirSenseSystemInformation, level: AviationAlertLevel, unit: UnitSystem) {
        info.airplaneStates.forEach { state ->
            val airSenseLevel = state.warningLevel
            // Null for an airplane not seen before, so its first level counts as a change.
            val lastAirSenseLevel = codeToLevel[state.code]
            // For example, a plane last alerted at LEVEL_1 now at LEVEL_2 is alerted again when
            // the filter contains LEVEL_2. A repeat of LEVEL_2 is not.
            if (lastAirSenseLevel != airSenseLevel && level.contains(airSenseLevel)) {
                resolve<AlertService>().postAlert(AirSenseResource(state, unit), "airsense_airplane_${state.code}")
                codeToLevel[state.code] = airSenseLevel
            }
        }
        // Airplanes that are no longer reported
        codeToLevel.keys.minus(info.airplaneStates.map(AirSenseAirplaneState::getCode).toSet()).forEach { code ->
            if (level.contains(codeToLevel[code])) {
                // Uses the same alert key as that airplane's earlier alerts, with the code
                // upper-cased in the message.
                resolve<AlertService>().postAlert(FormattedResource(
                        stringId = R.string.airsense_left, formatArgs = *arrayOf(code.uppercase())),
                        "airsense_airplane_${code}")
            }
            // The code is removed whether or not a departure alert was posted, so a returning
            // airplane starts fresh.
            codeToLevel.remove(code)
        }
        // The overall level is stored before the message is chosen.
        if (warningLevel != info.warningLevel && level.contains(info.warningLevel)) {
            warningLevel = info.warningLevel
            val message = when (info.warningLevel) {
                AirSenseWarningLevel.LEVEL_4 ->
                    R.string.airsense_warning_4
                AirSenseWarningLevel.LEVEL_3 ->
                    R.string.airsense_warning_3
                AirSenseWarningLevel.LEVEL_2 ->
                    R.string.airsense_warning_2
                AirSenseWarningLevel.LEVEL_1 ->
                    R.string.airsense_warning_1
                else -> if (info.airplaneStates.isEmpty()) {
                    // An unmapped level with no airplanes posts nothing. The level is still
                    // stored, so the same level will not reach this point again.
                    return
                } else {
                    R.string.airsense_warning_0
                }
            }
            // All overall warnings share one fixed key and are posted as persistent alerts.
            resolve<AlertService>().postAlert(message, "airsense_warning", Alert.Type.Persistent)
        }
    }

    /**
     * The steps run in this order. AGL and MSL use the homePointElevation left by earlier
     * elevation lookups. The lookups started in processLocationAndHat only take effect on later
     * updates.
     */
    private fun onStateUpdated(state: FlightControllerState) {
        state.processAglAndMsl()
        state.processAndExtractGeneralValues()
        state.processFlightMode()
        state.processLaunchLocation()
        state.processLocationAndHat()
        state.processSignalStrength()
        state.processWarnings()
    }

    /**
     * Picks the launch elevation in order: the elevation service result, then the takeoff altitude
     * the controller reports, then zero. For example, with no lookup back yet and a takeoff
     * altitude of 120, the reference is 120 MSL.
     */
    private fun FlightControllerState.processAglAndMsl() {
        val launchElevation = homePointElevation
                ?: takeoffLocationAltitude.msl
                ?: 0.msl
        // The aircraft's reported altitude is treated as height above the launch point.
        val aircraftAgl = aircraftLocation.altitude.agl
        altitudeAglRelay.accept(aircraftAgl)
        // MSL is derived from that height with the launch elevation as the reference.
        altitudeMslRelay.accept(Optional(aircraftAgl.toMsl(launchElevation.value)))
    }

    /**
     * Returns early when the aircraft location cannot be converted, so no location or HAT is
     * published for that update.
     */
    private fun FlightControllerState.processLocationAndHat() {
        val location = aircraftLocation.toLocation() ?: return
        locationRelay.accept(location)
        // The terrain elevation under the aircraft arrives asynchronously, so the code in this
        // callback uses the state object captured at request time.
        resolve<ElevationService>()
                .getElevation(location).execute({ }, { elevation ->
                    val lastHomePointElevation = homePointElevation
                    // While the motors are off, the aircraft sits at its launch point, so the
                    // terrain under it becomes the launch elevation.
                    if (!areMotorsOn()) {
                        homePointElevation = elevation
                    } else if (lastHomePointElevation == null) {
                        // When connected in flight with no launch elevation yet, it falls back to
                        // an elevation lookup at the home location. HAT is skipped until that
                        // lookup returns.
                        processHomeLocation()
                    }
                    // HAT needs both the launch elevation and the terrain elevation under the
                    // aircraft.
                    homePointElevation?.let { launchElevation ->
                        altitudeHatRelay.accept(Optional(aircraftLocation.altitude.agl.toHat(launchElevation.value, elevation.value)))
                    }
                })
    }

    /**
     * Does nothing until the controller reports a home location. The result is stored
     * asynchronously.
     */
    private fun FlightControllerState.processHomeLocation() {
        if (isHomeLocationSet) {
            homeLocation.toLocation()?.let {
                resolve<ElevationService>().getElevation(it).execute { msl ->
                    homePointElevation = msl
                }
            }
        }
    }

    /**
     * Runs the flight mode step and also the return-to-home state step.
     */
    private fun FlightControllerState.processFlightMode() {
        // Compares against the relay before it is updated at the end of this method, so the
        // assistant is only told about mode changes.
        if (this@BaseDpsFlightController.flightMode.value != flightMode) {
            flightAssistant?.setFlightMode(flightMode)
        }
        // A null execution state is published as UNKNOWN, and return to home then counts as not
        // active.
        val executionState = goHomeExecutionState
        if (executionState != null) {
            this@BaseDpsFlightController.goHomeExecutionState.accept(executionState)
            isRthRelay.accept(executionState != GoHomeExecutionState.NOT_EXECUTING)
        } else {
            this@BaseDpsFlightController.goHomeExecutionState.accept(GoHomeExecutionState.UNKNOWN)
            isRthRelay.accept(false)
        }
        // Must stay after the comparison above, or changes would never be detected.
        this@BaseDpsFlightController.flightMode.accept(flightMode)
    }


    /**
     * Publishes attitude, flying and motor flags, remaining flight time, satellites and velocities
     * taken straight from the state.
     */
    private fun FlightControllerState.processAndExtractGeneralValues() {
        // Horizontal speed is the length of the X and Y velocity. For example, 3 and 4 give 5.
        val vectorSpeed = Math.hypot(velocityX.toDouble(), velocityY.toDouble()).toFloat()
        attitudeRelay.accept(attitude.toAttitude())
        isFlyingRelay.accept(isFlying)
        // A non-finite speed is published as 0.
        groundSpeedRelay.accept(vectorSpeed.takeIf(Float::isFinite) ?: 0f)
        motorsOnRelay.accept(areMotorsOn())
        remainingFlightTimeRelay.accept(goHomeAssessment.remainingFlightTime)
        satellitesRelay.accept(satelliteCount)
        // Z is negated, so the published vertical component has the opposite sign to the
        // controller's value.
        velocityRelay.accept(Vector3d(velocityX.toDouble(), velocityY.toDouble(), (-velocityZ).toDouble()))
    }

    /**
     * Only publishes when the state carries a wind warning.
     */
    private fun FlightControllerState.processWarnings() {
        flightWindWarning?.let {
            windWarning.accept(it)
        }
    }

    /**
     * While the motors are off, the aircraft's own location is published as home, and that happens
     * on every update. Once the motors are on, the controller's home location is published only
     * when it is valid and differs from the last one published.
     */
    private fun FlightControllerState.processLaunchLocation() {
        // For example, after takeoff the first valid home coordinate is published once. Later
        // updates with an equal coordinate publish nothing until the home point moves.
        if (areMotorsOn()) {
            if (homeLocation.isValid && !homeCoordinate.equalTo(homeLocation)) {
                homeCoordinate = homeLocation
                homeLocationRelay.accept(Optional(homeLocation.toLocation()))
            }
        } else {
            // Clearing the coordinate forces a republish of the controller's home location after
            // the next motor start.
            homeCoordinate = null
            homeLocationRelay.accept(Optional(aircraftLocation.toLocation()))
        }
    }

    /**
     * Maps the five GPS levels to 20 percent steps. For example, LEVEL_3 gives 60. Any other
     * value, including null, gives 0.
     */
    private fun FlightControllerState.processSignalStrength() {
        when (gpsSignalLevel) {
            GPSSignalLevel.LEVEL_5 -> Signal(100)
            GPSSignalLevel.LEVEL_4 -> Signal(80)
            GPSSignalLevel.LEVEL_3 -> Signal(60)
            GPSSignalLevel.LEVEL_2 -> Signal(40)
            GPSSignalLevel.LEVEL_1 -> Signal(20)
            else -> Signal(0)
        }.let(gpsLevelRelay::accept)
    }

    /**
     * Battery thresholds use the same wrapper pattern. The value is passed to and from the
     * controller unchanged.
     */
    override val criticalBatteryThreshold: Single<Int> get() =
            Single.create<Int> { emitter -> flightController.getSeriousLowBatteryWarningThreshold(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getSeriousLowBatteryWarningThreshold")))

    override fun setCriticalBatteryThreshold(threshold: Int): Completable =
            Completable.create { emitter ->
                flightController.setSeriousLowBatteryWarningThreshold(threshold, completionCallback(emitter))
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setSeriousLowBatteryWarningThreshold")))

    override val lowBatteryThreshold: Single<Int> get() =
            Single.create<Int> { emitter -> flightController.getLowBatteryWarningThreshold(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getLowBatteryThreshold")))

    override fun setLowBatteryThreshold(threshold: Int): Completable =
            Completable.create { emitter ->
                flightController.setLowBatteryWarningThreshold(threshold, completionCallback(emitter))
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setLowBatteryWarningThreshold")))

    /**
     * Only used by connect to seed the LED cache.
     */
    private fun getLedSettings(): Single<LEDsSettings> =
            Single.create<LEDsSettings> { emitter -> flightController.getLEDsEnabledSettings(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getLEDsEnabledSettings")))

    /**
     * Converts the app's behavior to the controller's fail-safe enum before sending.
     */
    override fun setLostSignalBehavior(behavior: LostSignalBehavior): Completable =
            Completable.create { emitter ->
                flightController.setConnectionFailSafeBehavior(behavior.toConnectionFailSafeBehavior(), completionCallback(emitter))
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setConnectionFailSafeBehavior")))

    /**
     * Heights are passed through in the units the controller uses, with no range check here.
     */
    override val maxFlightHeight: Single<Int> get() =
            Single.create<Int> { emitter -> flightController.getMaxFlightHeight(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getMaxFlightHeight")))

    override fun setMaxFlightHeight(height: Int): Completable =
            Completable.create { emitter -> flightController.setMaxFlightHeight(height, completionCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setMaxFlightHeight")))

    /**
     * The go-home height calls take and return values in meters.
     */
    override val goHomeHeight: Single<Int> get() =
            Single.create<Int> { emitter -> flightController.getGoHomeHeightInMeters(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getGoHomeHeight")))

    override fun setGoHomeHeight(height: Int): Completable =
            Completable.create { emitter -> flightController.setGoHomeHeightInMeters(height, completionCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setGoHomeHeightInMeters")))

    /**
     * Smart return to home is read and written as a plain flag.
     */
    override val smartRthEnabled: Single<Boolean> get() =
            Single.create<Boolean> { emitter -> flightController.getSmartReturnToHomeEnabled(resultCallback(emitter)) }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Single.error(TimeoutException("getSmartReturnToHomeEnabled")))

    override fun setSmartRthEnabled(enabled: Boolean): Completable =
            Completable.create { emitter ->
                flightController.setSmartReturnToHomeEnabled(enabled, completionCallback(emitter))
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setSmartReturnToHomeEnabled")))

    // Looks up a dependency in the current drone scope, falling back to the root scope
    private inline fun <reified T : Any> resolve(): T =
            scopeHolder.scope.get()?.get<T>() ?: getKoin().rootScope.get()

    // Forwards a DJI result callback to a Single emitter
    private fun <T : Any> resultCallback(emitter: SingleEmitter<T>) =
            object : CommonCallbacks.CompletionCallbackWith<T> {
                // Completes the Single with the controller's value.
                override fun onSuccess(value: T) {
                    emitter.onSuccess(value)
                }

                // A null error gives an exception with a null message.
                override fun onFailure(error: DJIError?) {
                    emitter.onError(Exception(error?.description))
                }
            }

    // Forwards a DJI completion callback to a Completable emitter
    private fun completionCallback(emitter: CompletableEmitter) =
            CommonCallbacks.CompletionCallback<DJIError> { error ->
                if (error == null) {
                    // The controller signals success with a null error.
                    emitter.onComplete()
                } else {
                    // Only the error's description is kept. The DJIError itself is not attached.
                    emitter.onError(Exception(error.description))
                }
            }

}
