/*
 * Exposes a DJI camera's digital zoom factor as RxJava streams by wrapping the SDK's getter and
 * setter callbacks. Both calls are issued on the IO scheduler and limited to 10 seconds, after
 * which the subscriber gets a TimeoutException. SDK failures arrive as a DpsException naming the
 * method.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.camera.type.DigitalZoomCamera
import com.selbenex.pilotkit.concurrent.Threads

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DigitalZoomCameraDelegate(private val camera: Camera) : DigitalZoomCamera {

    override val digitalZoomFactor: Single<Float> get() {
        // The timeout timer runs on the default scheduler; if no callback fires within 10 seconds,
        // the fallback Single.error replaces the result.
        return Single
            .create<Float> { emitter ->
                camera.getDigitalZoomFactor(object : CommonCallbacks.CompletionCallbackWith<Float> {
                    override fun onSuccess(result: Float?) {
                        // The SDK callback hands over a nullable Float, so a null result becomes a
                        // NullPointerException error instead of a success.
                        result ?: return emitter.onError(NullPointerException())
                        emitter.onSuccess(result)
                    }

                    override fun onFailure(error: DJIError?) {
                        emitter.onError(DpsException("getDigitalZoomFactor", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getDigitalZoomFactor")))
    }

    override fun setDigitalZoomFactor(factor: Float): Completable {
        return Completable
            .create { emitter ->
                camera.setDigitalZoomFactor(factor, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        // Success is signalled only by a null error; any DJIError fails the
                        // Completable.
                        e ?: return emitter.onComplete()
                        emitter.onError(DpsException("setDigitalZoomFactor", e))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDigitalZoomFactor")))
    }
}
