/*
 * Wraps a DJI SDK gimbal as a DpsGimbal by turning its callback API into RxJava streams. connect
 * feeds SDK state into the attitude relay, and cyclePreset reads that relay to pick its next
 * target. Every command goes through rotateGimbal or a lock call, and each runs on the IO
 * scheduler with a 10 second timeout.
 */
package com.selbenex.dji4system.model.sensor.gimbal

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toAttitude
import com.selbenex.dji4system.common.extension.toRotation
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.error.DJIError
import dji.common.gimbal.Axis
import dji.common.util.CommonCallbacks
import dji.sdk.gimbal.Gimbal
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BaseDpsGimbal(gimbal: Gimbal): DpsComponent, DpsGimbal {

    override val index: Int = gimbal.index

    /**
     * Replays the latest attitude to new subscribers, stays empty until the first state callback
     * after connect, and never completes.
     */
    override val attitude: BehaviorRelay<Attitude> = BehaviorRelay.create<Attitude>()

    override val serialNumber: Observable<String> = Observable.empty()

    private val gimbal: Gimbal = gimbal
    /**
     * Holds only rotateGimbal subscriptions, so the lock calls are never cancelled by
     * stopRotateGimbal or disconnect.
     */
    private val rxDisposable = CompositeDisposable()

    override fun connect() {
        // An update with no degrees reading, or one where toAttitude returns null, is dropped, and
        // the relay keeps its previous value.
        gimbal.setStateCallback { state ->
            state.attitudeInDegrees?.let { e ->
                e.toAttitude(state.yawRelativeToAircraftHeading)?.also {
                    attitude.accept(it)
                }
            }
        }
    }

    override fun disconnect() {
        gimbal.setStateCallback(null)
        // Clearing disposes pending rotations but keeps the composite usable, so a rotateGimbal
        // subscribed after a later connect still runs.
        rxDisposable.clear()
    }

    /**
     * Completes when the SDK reports no error; if no result arrives within 10 seconds, it fails
     * with TimeoutException.
     */
    override fun rotateGimbal(command: RotateGimbalCommand): Completable =
        Completable.create { emitter ->
            gimbal.rotate(command.toRotation(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null) emitter.onComplete()
                    else emitter.onError(DpsException("rotate", djiError))
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("rotate")))
        .doOnSubscribe { rxDisposable += it }

    // Cancels any rotation still in progress
    override fun stopRotateGimbal(): Completable =
        Completable.create { emitter ->
            rxDisposable.clear()
            // clear disposes each pending rotateGimbal subscription but, unlike dispose, keeps the
            // composite usable for later rotations.
            emitter.onComplete()
        }

    // Steps the pitch from level to -45°, from -45° to -90°, otherwise back to level
    override fun cyclePreset(): Completable =
        attitude.take(1).flatMapCompletable { e ->
            val pitchDegree: Int = when (e.pitch) {
                in -1f..1f -> -45
                in -46f..-44f -> -90
                else -> 0
            }
            // Waits for the first attitude if none has arrived. A pitch of 0.4 gives -45, -45.3
            // gives -90, and -90, -20 or -1.5, which falls between the ranges, give 0.
            rotateGimbal(RotateGimbalCommand(absolute = true, pitch = pitchDegree.deg))
        }

    /**
     * Rotates absolutely; pitch is 0° only when pitch is true and is null otherwise, while the
     * fourth argument is always 0°.
     */
    override fun resetAttitude(pitch: Boolean): Completable =
        rotateGimbal(RotateGimbalCommand(true, if (!pitch) null else 0.deg, null, 0.deg))

    /**
     * Reads yaw-axis synchronization; a null result fails with NullPointerException.
     */
    override fun getGimbalLock(): Single<Boolean> = Single.create<Boolean> { emitter ->
        gimbal.getAttitudeSynchronizationEnabled(Axis.YAW, object : CommonCallbacks.CompletionCallbackWith<Boolean> {
            override fun onFailure(djiError: DJIError) {
                emitter.onError(DpsException("getAttitudeSynchronizationEnabled", djiError))
            }

            override fun onSuccess(result: Boolean?) {
                result?.let { emitter.onSuccess(it) } ?: run { emitter.onError(NullPointerException()) }
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getAttitudeSynchronizationEnabled")))

    override fun setGimbalLock(enabled: Boolean): Completable = Completable.create { emitter ->
        gimbal.setAttitudeSynchronizationEnabled(enabled, object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(djiError: DJIError?) {
                if (djiError == null) emitter.onComplete()
                else emitter.onError(DpsException("setAttitudeSynchronizationEnabled", djiError))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setAttitudeSynchronizationEnabled")))
}
