/*
 * Adapts an EvoGimbal to the Ixteto15Gimbal interface through RxJava streams. Each attitude
 * subscriber adds its callback to the shared tagToCallbacks map under "setAngleListener" and
 * installs a gimbal listener that forwards each angle to every registered callback. The serial
 * number is fetched once with a timeout and backoff, then cached. Rotation methods read one
 * attitude sample, resolve the command to absolute angles and send them; these reads are tracked
 * in rxDisposable so stopRotateGimbal can cancel pending ones, and destroy removes the listener
 * and disposes the container.
 */
package com.selbenex.ixteto15system.model.sensor.gimbal

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.gimbal.GimbalVersionInfo
import com.ixteto.common.gimbal.evo.EvoAngleInfo
import com.ixteto.sdk.gimbal.EvoGimbal
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BaseIxteto15Gimbal internal constructor(
        internal val gimbal: EvoGimbal
) : Ixteto15Gimbal {

    override val index = 0

    /**
     * Holds the attitude subscriptions started by rotateGimbal; clear() cancels them but keeps the
     * container usable, while dispose() in destroy also makes any later addition disposed at once.
     */
    private val rxDisposable = CompositeDisposable()

    override val attitude = Observable
            .create<EvoAngleInfo> { emitter ->
                val callback = object : CallbackWithOneParam<EvoAngleInfo> {

                    override fun onSuccess(result: EvoAngleInfo) {
                        emitter.onNext(result)
                    }

                    override fun onFailure(error: IxtetoError) {
                        emitter.onError(Ixteto15Exception("setAngleListener", error))
                    }

                }
                // Register this subscriber's callback under the listener tag.
                synchronized(tagToCallbacks) {
                    // The lock makes creating the set and adding to it one step against other
                    // subscribers; the set itself is concurrent so the forwarding loop can iterate
                    // while callbacks are added or removed.
                    tagToCallbacks.getOrPut("setAngleListener") { ConcurrentHashMap.newKeySet() }.add(callback)
                }
                // Cancelling removes only this subscriber's callback; the gimbal listener stays
                // installed and simply finds fewer callbacks.
                emitter.setCancellable {
                    tagToCallbacks["setAngleListener"]?.remove(callback)
                }

                // Replace the listener with one that forwards to every registered callback.
                gimbal.setAngleListener(object : CallbackWithOneParam<EvoAngleInfo> {

                    override fun onSuccess(result: EvoAngleInfo) {
                        // Each subscription reinstalls the listener, but because it fans out to
                        // all registered callbacks, the latest installation still serves every
                        // live subscriber.
                        tagToCallbacks["setAngleListener"]?.forEach {
                            (it as? CallbackWithOneParam<EvoAngleInfo>)?.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: IxtetoError) {
                        tagToCallbacks["setAngleListener"]?.forEach {
                            // A failure reaches every callback, so every current attitude stream
                            // terminates with an error.
                            it.onFailure(error)
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .map { Attitude(-it.pitch, it.roll, 0f) }

    /**
     * The timeout turns a missing reply into a TimeoutException, which like a null result or a
     * failure is then handled by backoff; cache() lets later subscribers reuse the result without
     * asking the gimbal again.
     */
    override val serialNumber = Single
            .create<GimbalVersionInfo> { emitter ->
                gimbal.getVersionInfo(object : CallbackWithOneParam<GimbalVersionInfo> {

                    override fun onSuccess(result: GimbalVersionInfo?) {
                        if (result == null) {
                            emitter.onError(NullPointerException("getVersionInfo"))
                        } else {
                            emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: IxtetoError) {
                        emitter.onError(Ixteto15Exception("getVersionInfo", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getVersionInfo")))
            .map { it.gimbalSerialNumber }
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Reads one attitude sample as the base for relative commands; pitch is negated back before
     * sending, undoing the negation in attitude, so a reported Attitude pitch of -30 becomes 30
     * for setGimbalAngle.
     */
    override fun rotateGimbal(command: RotateGimbalCommand): Completable {
        return attitude
                .take(1)
                .doOnSubscribe { rxDisposable += it }
                .flatMapCompletable { attitude ->
                    val (pitch, roll, yaw) = command.toAbsoluteAttitude(attitude)
                    Completables.create {
                        gimbal.setGimbalAngle(
                                -pitch,
                                roll,
                                yaw
                        )
                    }
                }
    }

    override fun stopRotateGimbal(): Completable {
        return Completables.create {
            // Stops rotations still waiting for their attitude sample; an angle already sent to
            // the gimbal is not undone.
            rxDisposable.clear()
        }
    }

    override fun cyclePreset(): Completable {
        return attitude
                .take(1)
                .flatMapCompletable {
                    // This pitch is the already negated Attitude value.
                    val currentPitch = it.pitch
                    return@flatMapCompletable when {
                        // Cycles 0 to -45 to -90 and back: a pitch near 0 (within 1 degree) goes
                        // to -45, one near -45 goes to -90, and anything else, such as -90,
                        // returns to 0.
                        currentPitch in -1f..1f -> rotateGimbal(RotateGimbalCommand(true,
                                (-45).deg
                        ))
                        currentPitch in -46f..-44f -> rotateGimbal(RotateGimbalCommand(true,
                                (-90).deg
                        ))
                        else -> rotateGimbal(RotateGimbalCommand(true,
                                0.deg
                        ))
                    }
                }
    }

    override fun destroy() {
        // Stops angle delivery from the gimbal; callbacks stay in the map until their subscribers
        // cancel.
        gimbal.setAngleListener(null)
        rxDisposable.dispose()
    }

    override fun resetAttitude(pitch: Boolean): Completable {
        return rotateGimbal(
                RotateGimbalCommand(
                        absolute = true,
                        pitch = if (pitch) 0.deg else null,
                        roll = 0.deg
                )
        )
    }

}
