/*
 * Exposes hybrid zoom control for either a whole camera or a single lens, turning the SDK's
 * callback calls into Rx types. The zoom factor range and the enabled flag are fixed values that
 * are never read from hardware. The focal length and zoom spec calls each send a fresh SDK request
 * on every subscription, on the IO scheduler. Each request ends in one of three ways: the value, a
 * DpsException built from the SDK error, or a TimeoutException if no callback arrives in time.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Both factors default to 1.0, so a delegate built without them reports a zoom range of 1.0 to
 * 1.0.
 */
class HybridZoomCameraDelegate(
    either: Either<Camera, Lens>,
    private val maxZoomFactor: Float = 1.0F,
    private val minZoomFactor: Float = 1.0F
) : HybridZoomCamera {

    private val either: Either<Camera, Lens> = either

    /**
     * Emits the constructor value once and completes, so subscribers never see later changes.
     */
    override val maxHybridZoomFactor: Observable<Float> get() {
        return Observable.just(maxZoomFactor)
    }

    override val minHybridZoomFactor: Observable<Float> get() {
        return Observable.just(minZoomFactor)
    }

    /**
     * Always reports true, whatever the hardware state.
     */
    override val hybridZoomEnabled: Observable<Boolean> get() {
        return Observable.just(true)
    }

    override val hybridZoomFocalLength: Single<Int> get() {
        // The request is only sent when something subscribes, and each new subscription sends
        // another one.
        return Single.create<Int> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWith<Int> {
                override fun onSuccess(result: Int?) {
                    // A Single cannot carry null, so a null success result is turned into a
                    // NullPointerException error.
                    result?.let(emitter::onSuccess) ?: kotlin.run {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getHybridZoomFocalLength", error))
                }
            }
            // Left sends the request to the camera and Right sends it to the lens, with the same
            // callback in both cases.
            when (val either = either) {
                is Either.Left -> either.left.getHybridZoomFocalLength(callback)
                is Either.Right -> either.right.getHybridZoomFocalLength(callback)
            }
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(500, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getHybridZoomFocalLength")))
    }

    /**
     * The request goes to the device only on subscription, and the completion carries no value.
     */
    override fun setFocalLength(length: Int): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                // The SDK signals success with a null error, so any non-null error fails the
                // Completable.
                override fun onResult(e: DJIError?) {
                    e?.let { emitter.onError(DpsException("setHybridZoomFocalLength", e)) } ?:
                    emitter.onComplete()
                }
            }
            when (val either = either) {
                is Either.Left -> either.left.setHybridZoomFocalLength(length, callback)
                is Either.Right -> either.right.setHybridZoomFocalLength(length, callback)
            }
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(500, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("setHybridZoomFocalLength")))
    }

    override val hybridZoomSpec: Single<SettingsDefinitions.HybridZoomSpec> get() {
        return Single.create<SettingsDefinitions.HybridZoomSpec> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.HybridZoomSpec> {
                override fun onSuccess(result: SettingsDefinitions.HybridZoomSpec?) {
                    result?.let(emitter::onSuccess) ?: kotlin.run {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getHybridZoomSpec", error))
                }
            }
            when (val either = either) {
                is Either.Left -> either.left.getHybridZoomSpec(callback)
                is Either.Right -> either.right.getHybridZoomSpec(callback)
            }
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getHybridZoomSpec")))
    }
}
