/*
 * Adapts an Ixteto drone device to the app's flight controller interface by turning SDK key
 * streams into typed Rx observables. High-frequency status drives attitude, speed, position,
 * flight state and velocity, while low-frequency status drives GPS, satellites and remaining time.
 * Flight limitation, lost action and return to home are handled by delegate objects built from the
 * same drone. Gear, silent mode and LED status each combine a one-time initial read with a relay
 * that the setters fill after the drone confirms, so observers see changes without a new query.
 * Subscriptions started from the pill button live in a composite disposable that destroy releases.
 */
package com.selbenex.ixteto20system.model.flightcontroller

import android.util.LruCache
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AdsbReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneAllLedStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneLedStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneFlightModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.Ixteto20Timeout
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.common.extension.toAircraft
import com.selbenex.ixteto20system.model.flightcontroller.delegate.FlightLimitationCapableDelegate
import com.selbenex.ixteto20system.model.flightcontroller.delegate.LostActionCapableDelegate
import com.selbenex.ixteto20system.model.flightcontroller.delegate.ReturnToHomeCapableDelegate
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightcontroller.ElevationCalculator
import com.selbenex.pilotkit.model.flightcontroller.TrackingFlightPath
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbManufacturer
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * The constructor is private, and the companion invoke is the entry point, so callers pass only
 * the drone and store. Default arguments are evaluated in order, so the return-to-home delegate
 * gets the same flightLimitation instance that the class delegates to.
 */
class BaseIxteto20FlightController private constructor(
    private val drone: IIxtetoDroneDevice,
    flightPathStore: FlightPathStore.Store,
    flightLimitation: FlightLimitationCapable = FlightLimitationCapableDelegate(drone),
    lostAction: LostActionCapable = LostActionCapableDelegate(drone),
    returnToHome: ReturnToHomeCapable = ReturnToHomeCapableDelegate(drone, flightLimitation)
) : Ixteto20Component,
    Ixteto20FlightController,
    FlightLimitationCapable by flightLimitation,
    LostActionCapable by lostAction,
    ReturnToHomeCapable by returnToHome {

    /**
     * The motion and state streams below are mapped from the high-frequency status. GPS,
     * satellites and remaining flight time come from the low-frequency one.
     */
    private val hfnStatus = drone.observe(CommonKey.keyDroneSystemStatusHFNtfy)
    private val lfnStatus = drone.observe(CommonKey.keyDroneSystemStatusLFNtfy)

    /**
     * Samples with no attitude are dropped rather than emitted. Only yaw is normalized to 0–360,
     * so -90 becomes 270, while pitch and roll pass through unchanged.
     */
    override val attitude: Observable<Attitude> = hfnStatus
        .map { Optional(it.droneAttitude) }
        .filter { it.hasValue() }
        .map { it.value!! }
        .map { Attitude(it.pitchDegree, it.rollDegree, it.yawDegree.deg.normalize360().toFloat()) }

    override val gpsLevel: Observable<Signal> = lfnStatus.map { Signal(it.gpsStrengthPercentage) }
    /**
     * Horizontal speed is the magnitude of X and Y velocity, so X=3 and Y=4 give 5. Z is ignored.
     */
    override val groundSpeed: Observable<Float> =
        hfnStatus.map { hypot(it.velocityX.toDouble(), it.velocityY.toDouble()).toFloat() }

    override val homeLocation: Observable<Optional<Location>> = drone.observe(CommonKey.keyDroneWorkStatusInfoReport)
        .map { bean ->
            val home = (bean.homeLatitude to bean.homeLongitude).toLocation("ixteto")
            // Coordinates are always converted, but the result is replaced by empty whenever the
            // drone marks home as invalid.
            Optional(if (bean.isHomeInvalid) null else home)
        }

    /**
     * Only DISARM, LANDED and UNKNOWN count as not flying. Every other mode counts as flying.
     */
    override val isFlying: Observable<Boolean> = hfnStatus.map {
        when (it.flightMode) {
            DroneFlightModeEnum.DISARM,
            DroneFlightModeEnum.LANDED,
            DroneFlightModeEnum.UNKNOWN -> false
            else -> true
        }
    }

    /**
     * LAND counts as return to home as well, so isRth is true whenever isLanding is.
     */
    override val isRth: Observable<Boolean> = hfnStatus.map {
        when (it.droneWorkMode) {
            DroneWorkModeEnum.LAND,
            DroneWorkModeEnum.RETURN -> true
            else -> false
        }
    }

    override val location: Observable<Location> =
        hfnStatus.map { (it.droneLatitude to it.droneLongitude).toLocation("ixteto") }
    /**
     * Unlike isFlying, this treats LANDED and UNKNOWN as motors on.
     */
    override val motorsOn: Observable<Boolean> = hfnStatus.map { it.flightMode != DroneFlightModeEnum.DISARM }

    /**
     * roundToInt rounds half up, so 12.5 becomes 13.
     */
    override val remainingFlightTime: Observable<Int> = lfnStatus.map { it.fuseRemainingFlightTime.roundToInt() }
    override val satellites: Observable<Int> = lfnStatus.map { it.satelliteCount }

    /**
     * The serial is fetched once and retried with a delay that starts at RETRY_MS and doubles each
     * time. It is then cached, so later subscribers reuse the first success. A null serial maps to
     * an empty string, and whitespace is trimmed.
     */
    override val serialNumber: Observable<String> = drone.action(null, CommonKey.keyGetSystemInitData)
        .map { it.droneSN?.trim() ?: "" }
        .toSingle()
        .backoff(Ixteto20Timeout.RETRY_MS, factor = 2f)
        .cache()
        .toObservable()!!

    override val velocity: Observable<Vector3d> = hfnStatus.map { Vector3d(it.velocityX.toDouble(), it.velocityY.toDouble(), it.velocityZ.toDouble()) }

    /**
     * AGL altitude is always present, while MSL is wrapped in Optional for the calculator.
     */
    private val elevationCalculator = ElevationCalculator(
        this, homeLocation, location,
        hfnStatus.map { it.altitude.agl },
        hfnStatus.map { Optional(it.altitudeMSL.msl) }
    )

    override val altitude = elevationCalculator.altitude

    override val path = TrackingFlightPath(location, flightPathStore)

    /**
     * Holds the latest report per ICAO address, up to 100 entries. A newer report with the same
     * address replaces the older one, and the least recently used entry is evicted when the cache
     * is full.
     */
    private val idToReports = LruCache<Int, AdsbReportBean>(100)
    /**
     * Because of withLatestFrom, reports are dropped until altitude has emitted once. Each report
     * republishes the whole cached set relative to the current altitude, skipping any entry that
     * toAircraft maps to null.
     */
    override val adsb: Observable<AdsbInfo> = drone.observe(FlightControlKey.KeyAirSenseSystemInformation)
        .withLatestFrom(altitude)
        .map { (bean, altitude) ->
            idToReports.put(bean.icaoAddress, bean)
            AdsbInfo(
                1,
                null,
                null,
                idToReports.snapshot().values.mapNotNull { it.toAircraft(altitude) },
                AdsbManufacturer.Ixteto
            )
        }

    /**
     * The relay starts empty, so flightMode shows the cached initial gear read until setFlightMode
     * succeeds. After that, the relay value wins.
     */
    private val currentFlight = BehaviorRelay.createDefault(Optional<GearLevelEnum>())
    private val initialFlight = drone.get(FlightPropertyKey.keyGearLever)
        .cache()
        .toObservable()
    /**
     * combineLatest emits nothing until the initial gear read has succeeded.
     */
    override val flightMode: Observable<GearLevelEnum> = Observable.combineLatest(
        currentFlight,
        initialFlight,
        BiFunction<Optional<GearLevelEnum>, GearLevelEnum, GearLevelEnum> { gear, fallback ->
            gear.value ?: fallback
        }
    )

    /**
     * The relay stores the LED-enabled value, but initialSilent holds the raw silent flag, which
     * is why only the fallback is negated. For example, silent true reads as LEDs off, and after
     * setLedEnabled(true) the relay holds true.
     */
    private val currentSilent = BehaviorRelay.createDefault(Optional<Boolean>())
    private val initialSilent = drone.get(FlightPropertyKey.keySilentModeStatus)
        .cache()
        .toObservable()

    // LEDs count as enabled while silent mode is off
    override val isLedEnabled: Observable<Boolean> = Observable.combineLatest(
        currentSilent,
        initialSilent,
        BiFunction<Optional<Boolean>, Boolean, Boolean> { silent, fallback ->
            silent.value ?: !fallback
        }
    )!!

    /**
     * The LED query is retried with backoff and cached. The relay later holds copies patched
     * locally by the setters.
     */
    private val currentStatus = BehaviorRelay.createDefault(Optional<DroneAllLedStatusBean>())
    private val initialStatus = drone.action(null, CommonKey.keyQueryLedStatus)
        .toSingle()
        .backoff(Ixteto20Timeout.RETRY_MS, factor = 2f)
        .cache()
        .toObservable()
    /**
     * Emits the locally patched status once a setter has run, and otherwise the initial query.
     */
    private val ledStatus: Observable<DroneAllLedStatusBean> = Observable.combineLatest(
        currentStatus,
        initialStatus,
        BiFunction<Optional<DroneAllLedStatusBean>, DroneAllLedStatusBean, DroneAllLedStatusBean> { status, fallback ->
            status.value ?: fallback
        }
    )

    override val warningAtoms = drone.observe(CommonKey.keyDroneWarning)

    /**
     * The bottom light is read from the first entry of ledsStatus. A missing list or entry reads
     * as CLOSE, and so does any mode while LEDs are disabled.
     */
    override val bottomLightMode: Observable<DroneLedStatusEnum> = Observable.combineLatest(
        isLedEnabled,
        ledStatus,
        BiFunction<Boolean, DroneAllLedStatusBean, DroneLedStatusEnum> { enabled, status ->
            when (val bottomStatus = status.ledsStatus?.firstOrNull()?.ledStatus) {
                null -> DroneLedStatusEnum.CLOSE
                else -> if (enabled) bottomStatus else DroneLedStatusEnum.CLOSE
            }
        }
    )

    /**
     * The beacon reads as on only when LEDs are enabled and the night LED flag is set.
     */
    override val isBeaconEnabled: Observable<Boolean> = Observable.combineLatest(
        isLedEnabled,
        ledStatus,
        BiFunction<Boolean, DroneAllLedStatusBean, Boolean> { enabled, status ->
            enabled && status.nightLedStatus
        }
    )!!

    override val isLanding: Observable<Boolean> = hfnStatus.map { it.droneWorkMode == DroneWorkModeEnum.LAND }

    /**
     * Each toggle subscribes to setBeaconEnabled and adds the subscription to rxDisposable, so
     * destroy cancels any that are still pending.
     */
    override val pillButton: Observable<PillButton> = isBeaconEnabled.map<PillButton> { enabled ->
        SimplePillButton(
            LocalizedIconResource(R.drawable.ic_accessory_beacon, R.string.beacon, true) as Resource,
            1,
            enabled
        ) { checked -> rxDisposable += setBeaconEnabled(checked).execute() }
    }!!

    /**
     * Turning the beacon on first clears silent mode, then sends the night LED command, while
     * turning it off sends only the command. On success, the current ledStatus is republished with
     * nightLedStatus replaced, without querying the drone again. A failure at any step ends the
     * chain and leaves the relay unchanged.
     */
    override fun setBeaconEnabled(enabled: Boolean): Completable {
        val control = drone.action(enabled, CommonKey.keyDroneControlNightNavigationLed)
        return (if (enabled) setLedEnabled(true).andThen(control) else control)
            .ignoreElement()
            .andThen(ledStatus.toSingle())
            .doOnSuccess { status -> currentStatus.accept(Optional(status.copy(nightLedStatus = enabled))) }
            .ignoreElement()
    }

    /**
     * Any mode other than CLOSE enables LEDs first. On success, the cached ledsStatus becomes a
     * one-element list holding the bottom LED entry, which is the entry bottomLightMode reads
     * first.
     */
    override fun setBottomLightMode(mode: DroneLedStatusEnum): Completable {
        val status = DroneLedStatusBean(DroneLedTypeEnum.BOTTOM_LED, mode)
        val control = drone.action(status, CommonKey.keyControlLed)
        return (if (mode != DroneLedStatusEnum.CLOSE) setLedEnabled(true).andThen(control) else control)
            .ignoreElement()
            .andThen(ledStatus.toSingle())
            .doOnSuccess { allLed -> currentStatus.accept(Optional(allLed.copy(ledsStatus = listOf(status)))) }
            .ignoreElement()
    }

    /**
     * The relay is updated only after the drone accepts the write, so a failed set leaves
     * flightMode unchanged.
     */
    override fun setFlightMode(mode: GearLevelEnum): Completable = drone.set(mode, FlightPropertyKey.keyGearLever)
        .doOnComplete { currentFlight.accept(Optional(mode)) }

    /**
     * The drone key is the silent flag, so enabling LEDs writes false. The relay stores the
     * enabled value, matching the read side in isLedEnabled.
     */
    override fun setLedEnabled(enabled: Boolean): Completable {
        return drone.set(!enabled, FlightPropertyKey.keySilentModeStatus).doOnComplete {
            currentSilent.accept(Optional(enabled))
        }
    }

    override fun destroy() {
        // Once disposed, a CompositeDisposable also disposes anything added later at once, so
        // toggles after destroy do not run.
        rxDisposable.dispose()
    }

    /**
     * This is read only inside the pill-button click lambda, which runs after construction, so it
     * can be declared below pillButton.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * invoke lets callers write BaseIxteto20FlightController(drone, store) while the delegates
     * take their default values.
     */
    companion object {
        operator fun invoke(
            drone: IIxtetoDroneDevice,
            flightPathStore: FlightPathStore.Store
        ) = BaseIxteto20FlightController(drone, flightPathStore)
    }
}
