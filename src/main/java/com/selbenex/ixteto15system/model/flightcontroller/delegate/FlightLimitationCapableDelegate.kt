/*
 * Wraps the controller's callback-based altitude and distance limit calls as Rx streams, with one
 * parallel set of members per limit. Each limit has a cached read of the drone's value, a relay
 * that holds a value set locally, and a stream that combines the two. Each setter sends the new
 * value to the drone and stores it in the relay only after the drone confirms it. All controller
 * calls are subscribed on the io scheduler and time out after Ixteto15Timeout.TIMEOUT_S seconds.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.flycontroller.IxtetoFlyController
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.toIntRange
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class FlightLimitationCapableDelegate(
    private val controller: IxtetoFlyController
) : FlightLimitationCapable {

    /**
     * Starts as an empty Optional, so the combined stream can emit the drone's value before any
     * local set happens.
     */
    private val currentAltitude: BehaviorRelay<Optional<Int>> = BehaviorRelay.createDefault(Optional())
    /**
     * A null result or a callback failure becomes an error, as does the timeout. The Float is
     * truncated toward zero, so 120.7 becomes 120. cache subscribes upstream once and replays the
     * outcome to every later subscriber.
     */
    private val initialAltitude: Observable<Int> = Single.create<Float> { emitter ->
        controller.getMaxHeight(object : CallbackWithOneParam<Float> {
            override fun onSuccess(result: Float?) {
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onError(NullPointerException("getMaxAltitude"))
                }
            }

            override fun onFailure(error: IxtetoError) {
                emitter.onError(Ixteto15Exception("getMaxAltitude", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error<Float>(TimeoutException("getMaxAltitude")))
        .map { it.toInt() }
        .backoff(Ixteto15Timeout.RETRY_MS)
        .cache()
        .toObservable()

    // A value set locally takes precedence over the one read from the drone.
    override val maxAltitude: Observable<Either<Int, Unit>> = Observable.combineLatest(
        currentAltitude,
        initialAltitude,
        BiFunction { current, initial ->
            left(current.component1() ?: initial)
        }
    )

    /**
     * Computed once, when the delegate is constructed, and emitted as a single value.
     */
    override val supportedMaxAltitudes: Observable<IntRange> = Observable.just(
        controller.parameterRangeManager?.heightRange.toIntRange()
    )

    /**
     * Nothing is sent until the Completable is subscribed, and each subscription sends the value
     * again. The relay is updated only on completion, so a failure or timeout leaves maxAltitude
     * unchanged.
     */
    override fun setMaxAltitude(altitude: Int): Completable {
        return Completable.create { emitter ->
            controller.setMaxHeight(altitude, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setMaxAltitude", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setMaxAltitude")))
            .doOnComplete { currentAltitude.accept(Optional(altitude)) }
    }

    /**
     * Works like currentAltitude: it stays empty until setMaxDistance succeeds.
     */
    private val currentDistance: BehaviorRelay<Optional<Int>> = BehaviorRelay.createDefault(Optional())
    /**
     * Reads the drone's current maximum range the same way initialAltitude reads the maximum
     * height.
     */
    private val initialDistance: Observable<Int> = Single.create<Float> { emitter ->
        controller.getMaxRange(object : CallbackWithOneParam<Float> {
            override fun onSuccess(result: Float?) {
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onError(NullPointerException("getMaxRange"))
                }
            }

            override fun onFailure(error: IxtetoError) {
                emitter.onError(Ixteto15Exception("getMaxRange", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error<Float>(TimeoutException("getMaxRange")))
        .map { it.toInt() }
        .backoff(Ixteto15Timeout.RETRY_MS)
        .cache()
        .toObservable()

    /**
     * combineLatest emits nothing until initialDistance succeeds. For example, if 500 was set
     * while the read was still pending and the read later returns 300, the first emission is
     * left(500).
     */
    override val maxDistance: Observable<Either<Int, Unit>> = Observable.combineLatest(
        currentDistance,
        initialDistance,
        BiFunction { current, initial -> left(current.component1() ?: initial) }
    )

    /**
     * Computed once, at construction, from the controller's range of allowed maximum ranges.
     */
    override val supportedMaxDistances: Observable<IntRange> = Observable.just(
        controller.parameterRangeManager?.rangeOfMaxRange.toIntRange()
    )

    /**
     * The local value is recorded only after the drone confirms it, so maxDistance emits the new
     * value only on success.
     */
    override fun setMaxDistance(distance: Int): Completable {
        return Completable.create { emitter ->
            controller.setMaxRange(distance, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setMaxRange", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setMaxRange")))
            .doOnComplete { currentDistance.accept(Optional(distance)) }
    }
}
