/*
 * Exposes the drone's obstacle-perception settings (avoidance mode, brake and warning distances
 * for three directions, landing protection) as Rx streams with matching setters, plus a per-sector
 * view of emergency distance reports. Each setting combines a cached one-time read of a drone key
 * with a BehaviorRelay holding the last value this class wrote, and the written value wins once
 * present. Setters write the key first and update the relay only when the write completes. The
 * brake and warning setters of each direction call each other so that brake stays no greater than
 * warning. Brake distances are published only while the avoidance type is Brake.
 */
package com.selbenex.ixteto20system.manager

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.MissionManagerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.VisionKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.VisionSensorPositionEnum
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.common.extension.toAvoidanceType
import com.selbenex.ixteto20system.common.extension.toObstacleAvoidActionEnum
import com.selbenex.ixteto20system.manager.type.Ixteto20PerceptionManager
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.selbenex.pilotkit.model.aircraft.AvoidanceType
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

/**
 * All streams are built at construction, but because each drone read is wrapped in cache(), a read
 * happens only on first subscription and its result is replayed to later subscribers.
 */
internal class BaseIxteto20PerceptionManager(
    private val drone: IIxtetoDroneDevice
) : Ixteto20PerceptionManager {

    /**
     * Takes the software version of the SYSTEM_PACK component from the device info list, or an
     * empty string when no such component is listed; cache() makes the query run once.
     */
    override val firmwareVersion: Single<String> = drone
        .action(null, CommonKey.keyGetDroneDevicesInfo)
        .map { infoList ->
            infoList.find { it.componentID == DroneComponentIdEnum.SYSTEM_PACK }?.softwareVersion ?: ""
        }
        .cache()
        .toSingle()

    /**
     * Starts as an empty Optional, meaning nothing has been written yet; the combining lambdas
     * destructure it to a nullable value and fall back to the drone's reading on null.
     */
    private val currentAvoidanceType = BehaviorRelay
        .createDefault<Optional<AvoidanceType?>>(Optional())

    private val initialAvoidanceType: Observable<AvoidanceType> = drone
        .get(VisionKey.keyObstacleAvoidActionSet)
        .map { value -> value.toAvoidanceType() }
        .cache()
        .toObservable()

    /**
     * Nothing is emitted until the initial read has produced a value, even if a set has already
     * completed; afterwards a written type replaces the read one, e.g. the drone reports Close,
     * setAvoidanceType(Brake) completes, and Brake is emitted.
     */
    override val avoidanceType: Observable<AvoidanceType> = Observable
        .combineLatest(
            currentAvoidanceType,
            initialAvoidanceType
        ) { (current), initial -> current ?: initial }

    /**
     * Every type other than Close counts as enabled.
     */
    override val isObstacleAvoidanceEnabled: Observable<Boolean> = avoidanceType
        .map { type -> type != AvoidanceType.Close }

    override fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable {
        // Enabling always selects Brake, not any other avoidance type.
        val action = if (enabled) AvoidanceType.Brake else AvoidanceType.Close
        return setAvoidanceType(action)
    }

    /**
     * Firmware whose version starts with "V1.7" offers only Brake and Close; any other version,
     * including the empty string used when SYSTEM_PACK is absent, offers every AvoidanceType
     * entry.
     */
    override val supportedAvoidanceTypes: Single<List<AvoidanceType>>
        get() = firmwareVersion
            .map { version ->
                if (version.startsWith("V1.7")) {
                    listOf(AvoidanceType.Brake, AvoidanceType.Close)
                } else {
                    AvoidanceType.entries
                }
            }

    /**
     * The relay is updated only after the drone write completes, so a failed write leaves
     * avoidanceType showing the previous value.
     */
    override fun setAvoidanceType(type: AvoidanceType): Completable {
        val value = type.toObstacleAvoidActionEnum()
        return drone
            .set(value, VisionKey.keyObstacleAvoidActionSet)
            .doOnComplete { currentAvoidanceType.accept(Optional(type)) }
    }

    /**
     * Last upward brake distance written by this class, as a whole number.
     */
    private val currentUpwardBrake = BehaviorRelay.createDefault<Optional<Int?>>(Optional())

    private val initialUpwardBrake: Observable<Float> = drone
        .get(VisionKey.keyTopBrakeDistance)
        .cache()
        .toObservable()

    /**
     * The drone reports a Float that is rounded to the nearest Int, e.g. 2.6 becomes 3, unless a
     * value has been written since.
     */
    private val valueUpwardBrake: Observable<Int> = Observable
        .combineLatest(
            currentUpwardBrake,
            initialUpwardBrake
        ) { (current), initial -> current ?: initial.roundToInt() }

    /**
     * Left carries the brake distance while the type is Brake; any other type yields Right(Unit),
     * meaning no brake distance applies.
     */
    override val upwardBrakeDistance: Observable<Either<Int, Unit>> = Observable
        .combineLatest(
            avoidanceType,
            valueUpwardBrake
        ) { type, value -> if (type == AvoidanceType.Brake) left(value) else right(Unit) }

    /**
     * Reads the current warning distance once, and if the new brake distance exceeds it, raises
     * warning to the same value before writing brake. Example: warning 5, brake set to 7, so
     * setUpwardWarningDistance(7) runs first and then the brake key is written with 7.
     */
    override fun setUpwardBrakeDistance(distance: Int): Completable = upwardWarningDistance
        .take(1)
        .flatMapCompletable { warningDistance ->
            val operations = buildList<Completable> {
                // Strict comparison: a brake equal to the warning is allowed and triggers no
                // warning write.
                if (warningDistance < distance) {
                    add(setUpwardWarningDistance(distance))
                }
                add(drone.set(distance.toFloat(), VisionKey.keyTopBrakeDistance))
            }
            // concat runs the writes in order, so if the warning write fails the brake key is not
            // written and the relay is not updated.
            Completable.concat(operations)
        }
        .doOnComplete { currentUpwardBrake.accept(Optional(distance)) }

    private val currentUpwardWarning = BehaviorRelay.createDefault<Optional<Int?>>(Optional())

    private val initialUpwardWarning: Observable<Float> = drone
        .get(VisionKey.keyTopWarningDistance)
        .cache()
        .toObservable()

    override val upwardWarningDistance: Observable<Int> = Observable
        .combineLatest(
            currentUpwardWarning,
            initialUpwardWarning
        ) { (current), initial -> current ?: initial.roundToInt() }

    /**
     * Mirror of setUpwardBrakeDistance: lowering warning below the current brake first lowers
     * brake to match. Example: brake 6, warning set to 4, so setUpwardBrakeDistance(4) runs and
     * then the warning key is written with 4.
     */
    override fun setUpwardWarningDistance(distance: Int): Completable = valueUpwardBrake
        .take(1)
        .flatMapCompletable { brakeDistance ->
            val operations = buildList<Completable> {
                if (brakeDistance > distance) {
                    add(setUpwardBrakeDistance(distance))
                }
                add(drone.set(distance.toFloat(), VisionKey.keyTopWarningDistance))
            }
            Completable.concat(operations)
        }
        .doOnComplete { currentUpwardWarning.accept(Optional(distance)) }

    /**
     * Brake choices are capped by the current warning and by 10, e.g. warning 3 gives 1..3 and
     * warning 12 gives 1..10; a warning below 1 gives an empty range.
     */
    override val supportedUpwardBrakeDistances: Observable<IntRange> = upwardWarningDistance
        .map { warning -> 1..min(warning, 10) }

    override val supportedUpwardWarningDistances: Observable<IntRange> = Observable
        .just(1..10) // [1, 10]

    /**
     * The downward settings follow the same read, override and cross-adjust pattern as the upward
     * ones, using the bottom brake and warning keys.
     */
    private val currentDownwardBrake = BehaviorRelay
        .createDefault<Optional<Int?>>(Optional())

    private val initialDownwardBrake: Observable<Float> = drone
        .get(VisionKey.keyBottomBrakeDistance)
        .cache()
        .toObservable()

    private val valueDownwardBrake: Observable<Int> = Observable
        .combineLatest(
            currentDownwardBrake,
            initialDownwardBrake
        ) { (current), initial -> current ?: initial.roundToInt() }

    /**
     * Left holds the downward brake distance only while avoidance is Brake.
     */
    override val downwardBrakeDistance: Observable<Either<Int, Unit>> =
        Observable.combineLatest(
            avoidanceType,
            valueDownwardBrake
        ) { type, value -> if (type == AvoidanceType.Brake) left(value) else right(Unit) }

    /**
     * Raises the downward warning first when it is below the requested brake, then writes the
     * bottom brake key.
     */
    override fun setDownwardBrakeDistance(distance: Int): Completable = downwardWarningDistance
        .take(1)
        .flatMapCompletable { warningDistance ->
            val operations = buildList<Completable> {
                if (warningDistance < distance) {
                    add(setDownwardWarningDistance(distance))
                }
                add(drone.set(distance.toFloat(), VisionKey.keyBottomBrakeDistance))
            }
            Completable.concat(operations)
        }
        .doOnComplete { currentDownwardBrake.accept(Optional(distance)) }

    private val currentDownwardWarning = BehaviorRelay
        .createDefault<Optional<Int?>>(Optional())

    private val initialDownwardWarning: Observable<Float> = drone
        .get(VisionKey.keyBottomWarningDistance)
        .cache()
        .toObservable()

    override val downwardWarningDistance: Observable<Int> = Observable
        .combineLatest(
            currentDownwardWarning,
            initialDownwardWarning
        ) { (current), initial -> current ?: initial.roundToInt() }

    /**
     * Lowers the downward brake first when it is above the requested warning, then writes the
     * bottom warning key.
     */
    override fun setDownwardWarningDistance(distance: Int): Completable = valueDownwardBrake
        .take(1)
        .flatMapCompletable { brakeDistance ->
            val operations = buildList<Completable> {
                if (brakeDistance > distance) {
                    add(setDownwardBrakeDistance(distance))
                }
                add(drone.set(distance.toFloat(), VisionKey.keyBottomWarningDistance))
            }
            Completable.concat(operations)
        }
        .doOnComplete { currentDownwardWarning.accept(Optional(distance)) }

    /**
     * Capped by the current downward warning and by 10.
     */
    override val supportedDownwardBrakeDistances: Observable<IntRange> = downwardWarningDistance
        .map { warning -> 1..min(warning, 10) }

    override val supportedDownwardWarningDistances: Observable<IntRange> = Observable
        .just(1..10) // [1, 10]

    /**
     * The horizontal settings repeat the same pattern with the horizontal brake and warning keys.
     */
    private val currentHorizontalBrake = BehaviorRelay
        .createDefault<Optional<Int?>>(Optional())

    private val initialHorizontalBrake: Observable<Float> = drone
        .get(VisionKey.keyHorizontalBrakeDistance)
        .cache()
        .toObservable()

    private val valueHorizontalBrake: Observable<Int> = Observable
        .combineLatest(
            currentHorizontalBrake,
            initialHorizontalBrake
        ) { (current), initial -> current ?: initial.roundToInt() }

    override val horizontalBrakeDistance: Observable<Either<Int, Unit>> = Observable
        .combineLatest(
            avoidanceType,
            valueHorizontalBrake
        ) { type, value -> if (type == AvoidanceType.Brake) left(value) else right(Unit) }

    /**
     * Raises the horizontal warning first when it is below the requested brake.
     */
    override fun setHorizontalBrakeDistance(distance: Int): Completable = horizontalWarningDistance
        .take(1)
        .flatMapCompletable { warningDistance ->
            val operations = buildList<Completable> {
                if (warningDistance < distance) {
                    add(setHorizontalWarningDistance(distance))
                }
                add(drone.set(distance.toFloat(), VisionKey.keyHorizontalBrakeDistance))
            }
            Completable.concat(operations)
        }
        .doOnComplete { currentHorizontalBrake.accept(Optional(distance)) }

    private val currentHorizontalWarning = BehaviorRelay
        .createDefault<Optional<Int?>>(Optional())

    private val initialHorizontalWarning: Observable<Float> = drone
        .get(VisionKey.keyHorizontalWarningDistance)
        .cache()
        .toObservable()

    override val horizontalWarningDistance: Observable<Int> = Observable
        .combineLatest(
            currentHorizontalWarning,
            initialHorizontalWarning
        ) { (current), initial -> current ?: initial.roundToInt() }

    /**
     * Lowers the horizontal brake first when it is above the requested warning.
     */
    override fun setHorizontalWarningDistance(distance: Int): Completable =
        valueHorizontalBrake
            .take(1)
            .flatMapCompletable { brakeDistance ->
                val operations = buildList<Completable> {
                    if (brakeDistance > distance) {
                        add(setHorizontalBrakeDistance(distance))
                    }
                    add(drone.set(distance.toFloat(), VisionKey.keyHorizontalWarningDistance))
                }
                Completable.concat(operations)
            }
            .doOnComplete { currentHorizontalWarning.accept(Optional(distance)) }

    /**
     * Capped by the current horizontal warning and by 10.
     */
    override val supportedHorizontalBrakeDistances: Observable<IntRange> = horizontalWarningDistance
        .map { warning -> 1..min(warning, 10) }

    override val supportedHorizontalWarningDistances: Observable<IntRange> = Observable
        .just(1..10) // [1, 10]

    /**
     * Same override pattern for the landing protection flag, with no rounding because the key is
     * already Boolean.
     */
    private val currentProtection = BehaviorRelay
        .createDefault<Optional<Boolean?>>(Optional())

    private val initialProtection: Observable<Boolean> = drone
        .get(MissionManagerKey.keyEnableLandingProtection)
        .cache()
        .toObservable()

    override val isLandingProtectionEnabled: Observable<Boolean> = Observable
        .combineLatest(
            currentProtection,
            initialProtection
        ) { (current), initial -> current ?: initial }

    override fun setLandingProtectionEnabled(enabled: Boolean): Completable = drone
        .set(enabled, MissionManagerKey.keyEnableLandingProtection)
        .doOnComplete { currentProtection.accept(Optional(enabled)) }

    /**
     * Averages the readings in the given index range (the whole list when no range is given),
     * keeping only values above zero; a null list or one with no positive readings yields null.
     * Example: [0, 2, 4] gives the average of 2 and 4, which is 3.0. slice throws when the range
     * goes past the end, so a ranged call needs at least six readings.
     */
    private fun toState(
        list: List<Float>?,
        range: IntRange? = null
    ) = list
        ?.slice(range ?: list.indices)
        ?.filter { it > 0.0f }
        ?.takeIf { it.isNotEmpty() }
        ?.average()
        ?.let(::ObstacleRadarSectorState)

    /**
     * Maps each emergency report to a sector-to-state map; each new report produces a fresh map.
     */
    override val radarSectors = drone
        .observe(VisionKey.keyReportEmergency)
        .map { items ->
            val rear = items.find { it.position == VisionSensorPositionEnum.REAR }?.distances
            // A sensor position missing from the report leaves its sectors out.
            val front = items.find { it.position == VisionSensorPositionEnum.FRONT }?.distances
            val left = items.find { it.position == VisionSensorPositionEnum.LEFT }?.distances
            val right = items.find { it.position == VisionSensorPositionEnum.RIGHT }?.distances
            // The front sensor's readings 0..2 feed FrontMiddleLeft and 3..5 feed
            // FrontMiddleRight, the rear's 0..2 and 3..5 feed BackMiddleRight and BackMiddleLeft,
            // and each side sensor's full average fills both its front and back sector. Sectors
            // whose state is null are removed, so the result holds only sectors with positive
            // readings.
            buildMap {
                put(ObstacleRadarSector.FrontMiddleRight, toState(front, 3..5))
                put(ObstacleRadarSector.FrontRight, toState(right))
                put(ObstacleRadarSector.BackRight, toState(right))
                put(ObstacleRadarSector.BackMiddleRight, toState(rear, 0..2))
                put(ObstacleRadarSector.BackMiddleLeft, toState(rear, 3..5))
                put(ObstacleRadarSector.BackLeft, toState(left))
                put(ObstacleRadarSector.FrontLeft, toState(left))
                put(ObstacleRadarSector.FrontMiddleLeft, toState(front, 0..2))
            }.mapNotNull { (sector, state) -> state?.let { sector to it } }.toMap()
        }
}
