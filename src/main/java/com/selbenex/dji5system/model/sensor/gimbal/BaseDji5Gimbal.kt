/*
 * Drives one gimbal, chosen by its component index, through SDK key observations and actions.
 * Attitude and range are shared through replay(1).refCount(), so all subscribers reuse one
 * upstream and get the latest value at once. Angle rotations read one snapshot of raw attitude and
 * range, coerce the command into range, then send a rotate-by-angle action. Their subscriptions
 * are kept so stopRotateGimbal can cancel pending ones. Speed rotations scale their inputs and
 * send a rotate-by-speed action.
 */
package com.selbenex.dji5system.model.sensor.gimbal

import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toDegrees
import com.selbenex.dji5system.common.extension.toGimbalAngleRotation
import com.selbenex.dji5system.common.extension.toGimbalMode
import com.selbenex.dji5system.common.extension.toSdkGimbalMode
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import dji.sdk.keyvalue.key.GimbalKey
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.gimbal.CtrlInfo
import dji.sdk.keyvalue.value.gimbal.GimbalAttitudeRange
import dji.sdk.keyvalue.value.gimbal.GimbalResetType
import dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers

/** A class that represents a gimbal on a DJI 5 drone. */
class BaseDji5Gimbal constructor(private val type: ComponentIndexType) : Dji5Gimbal {
    /**
     * The latest attitude range for this gimbal, used only by rotateGimbal to bound commands.
     */
    private val range: Observable<GimbalAttitudeRange> =
        GimbalKey
            .KeyGimbalAttitudeRange
            .observe(type)
            .replay(1)
            .refCount()

    /**
     * Pitch and roll come from the gimbal attitude key, but yaw comes from the
     * yaw-relative-to-aircraft-heading key, so the attitude's own yaw is ignored. It emits
     * whenever either key emits, once both have a value.
     */
    private val rawAttitude: Observable<Attitude> =
        Observable.combineLatest(
            GimbalKey.KeyGimbalAttitude.observe(type),
            GimbalKey.KeyYawRelativeToAircraftHeading.observe(type)
        ) { attitude: dji.sdk.keyvalue.value.common.Attitude, yaw: Double ->
            Attitude(
                attitude.pitch.toDouble(),
                attitude.roll.toDouble(),
                yaw
            )
        }.replay(1).refCount()

    override val index = type.value()
    /**
     * Same values as rawAttitude, except yaw goes through normalize360() and becomes a Float;
     * rotateGimbal and cyclePreset differ in which of the two they read.
     */
    override val attitude: Observable<Attitude> = rawAttitude.map { (pitch, roll, yaw) ->
        Attitude(
            pitch,
            roll,
            yaw
                .deg
                .normalize360()
                .toFloat()
        )
    }
    /**
     * Never emits a value; subscribers complete immediately.
     */
    override val serialNumber: Observable<String> = Observable.empty()
    override val activeGimbalMode: Observable<GimbalMode> = GimbalKey
        .KeyGimbalMode
        .observe(type)
        .map { gimbalMode -> gimbalMode.toGimbalMode() }
    override val rotateBySpeedCapable: Boolean = true

    /**
     * Holds subscriptions of angle rotations only, so speed rotations and resets are not cancelled
     * by stopRotateGimbal. After destroy, any new subscription added here is disposed at once.
     */
    private val rxDisposable = CompositeDisposable()

    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * With pitch true, both pitch and yaw are reset; otherwise only yaw. It runs on the
     * single-thread scheduler, like angle rotations.
     */
    override fun resetAttitude(pitch: Boolean): Completable = GimbalKey
        .KeyGimbalReset
        .action(
            value = if (pitch) GimbalResetType.PITCH_YAW else GimbalResetType.ONLY_YAW,
            indexType = type,
            scheduler = Schedulers.single()
        )

    /**
     * Waits until both attitude and range have emitted, then takes only the first pair, so the
     * command is bounded against one snapshot. Any error, including a failed action, is swallowed
     * and the Completable completes.
     */
    override fun rotateGimbal(command: RotateGimbalCommand): Completable = Observable
        .combineLatest(rawAttitude, range) { attitude, gimbalRange ->
            val boundedCommand = command.coerceInRange(attitude, gimbalRange.toDegrees())
            boundedCommand.toGimbalAngleRotation()
        }
        .take(1)
        .doOnSubscribe { rxDisposable += it }
        .flatMapCompletable { rotation ->
            GimbalKey
                .KeyRotateByAngle
                .action(
                    value = rotation,
                    indexType = type,
                    scheduler = Schedulers.single()
                )
        }
        .onErrorComplete()

    /**
     * Roll speed is fixed at 0 and gimbal lock is enabled. For example, pitch 0.5 at zoom 30
     * becomes 0.5 * 60 = 30, and yaw 0.5 at zoom 30 becomes 0.5 * 88 = 44.
     */
    override fun rotateGimbalBySpeed(
        yawSpeed: Double,
        pitchSpeed: Double,
        zoomFactor: Float
    ): Completable = GimbalKey
        .KeyRotateBySpeed
        .action(
            value = GimbalSpeedRotation(
                scalePitchSpeedByZoomFactor(pitchSpeed, zoomFactor),
                scaleYawSpeedByZoomFactor(yawSpeed, zoomFactor),
                0.0,
                CtrlInfo().apply { enableGimbalLock = true }
            ),
            indexType = type
        )

    /**
     * Ignores zoom and multiplies both speeds by a flat 10, so 3 becomes 30.
     */
    override fun rotateGimbalByDegreesPerSecond(
        yawSpeed: Double,
        pitchSpeed: Double
    ): Completable = GimbalKey
        .KeyRotateBySpeed
        .action(
            value = GimbalSpeedRotation(
                10 * pitchSpeed,
                10 * yawSpeed,
                0.0,
                CtrlInfo().apply { enableGimbalLock = true }
            ),
            indexType = type
        )

    /**
     * Only disposes pending angle rotations and leaves the container reusable, unlike destroy; no
     * command is sent to the gimbal.
     */
    override fun stopRotateGimbal(): Completable = Completable.create { emitter ->
        rxDisposable.clear()
        emitter.onComplete()
    }

    override fun setGimbalMode(mode: GimbalMode): Completable = GimbalKey
        .KeyGimbalMode
        .set(mode.toSdkGimbalMode(), type)

    /**
     * Cycles pitch from level to -45 to -90 and back. A pitch within ±1 of 0 goes to -45, a pitch
     * within ±1 of -45 goes to -90, and any other pitch (for example -90) returns to 0.
     */
    override fun cyclePreset(): Completable = attitude
        .take(1)
        .flatMapCompletable { attitude ->
            val pitchDegrees = when {
                attitude.pitch in (-1.0f..1.0f) -> -45
                attitude.pitch in (-46.0f..-44.0f) -> -90
                else -> 0
            }

            rotateGimbal(RotateGimbalCommand(true, pitchDegrees.deg))
        }

    /**
     * Every band boundary is exclusive except 120, which still takes the 110 multiplier. For
     * example, zoom 20 gives 60, zoom 120 gives 110 and zoom 121 gives 120.
     */
    private fun scalePitchSpeedByZoomFactor(
        basePitchSpeed: Double,
        zoomFactor: Float
    ): Double {
        val multiplier: Double = when {
            zoomFactor < 20.0f -> 30.0
            zoomFactor < 60.0f -> 60.0
            zoomFactor < 80.0f -> 88.0
            zoomFactor <= 120.0f -> 110.0
            else -> 120.0
        }

        return basePitchSpeed * multiplier
    }

    /**
     * Yaw uses fewer, wider bands than pitch: zoom 59 gives 88, 60 gives 110, 100 gives 120 and
     * 150 gives 140. A base speed of 0.5 at zoom 100 yields 60.
     */
    private fun scaleYawSpeedByZoomFactor(
        baseYawSpeed: Double,
        zoomFactor: Float
    ): Double {
        val multiplier: Double = when {
            zoomFactor < 60.0f -> 88.0
            zoomFactor < 100.0f -> 110.0
            zoomFactor <= 120.0f -> 120.0
            else -> 140.0
        }

        return baseYawSpeed * multiplier
    }
}
