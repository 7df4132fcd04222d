/*
 * Exposes a camera's mechanical shutter setting as Rx streams. The current value is read from the
 * camera and then overlaid with any value written successfully through this delegate. The read and
 * a relay are merged with combineLatest. The relay starts empty, so subscribers first see the
 * camera's value. After a set completes, the written value replaces it. The relay is updated only
 * after the camera confirms the write.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.type.MechanicalShutterCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class MechanicalShutterCameraDelegate(camera: Camera) : MechanicalShutterCamera {

    private val camera: Camera = camera

    /**
     * The empty Optional lets combineLatest emit as soon as the camera read arrives, and null in
     * the optional means no local override yet.
     */
    private val isEnabled: BehaviorRelay<Optional<Boolean>> =
            BehaviorRelay.createDefault(Optional<Boolean>())

    // A value set through this delegate takes precedence over the one read from the camera
    override val isMechanicalShutterEnabled: Observable<Boolean> =
            Observable.combineLatest(
                    getMechanicalShutterEnabled(),
                    isEnabled,
                    BiFunction<Boolean, Optional<Boolean>, Boolean> { initial, optional ->
                        optional.value ?: initial
                    }
            )

    /**
     * Nothing is sent to the camera until subscription.
     */
    override fun setMechanicalShutterEnabled(enabled: Boolean): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    e?.let { emitter.onError(DpsException("setMechanicalShutterEnabled", e)) } ?:
                    emitter.onComplete()
                }
            }
            camera.setMechanicalShutterEnabled(enabled, callback)
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("setMechanicalShutterEnabled")))
                .doOnComplete { isEnabled.accept(Optional(enabled)) }
    }

    /**
     * Performs a single read. toObservable emits one value and completes, and combineLatest then
     * keeps that value as the latest from this side.
     */
    private fun getMechanicalShutterEnabled(): Observable<Boolean> {
        return Single.create<Boolean> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWith<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    // A null result is reported as a NullPointerException, because a Single cannot
                    // emit null.
                    result?.let(emitter::onSuccess) ?: kotlin.run {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getMechanicalShutterEnabled", error))
                }
            }
            camera.getMechanicalShutterEnabled(callback)
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getMechanicalShutterEnabled")))
                .toObservable()
    }
}
