/*
 * Reads and writes the thermal digital zoom factor as RxJava Single and Completable results. The
 * SDK call goes either to a whole Camera or to one Lens, depending on the Either passed in. Each
 * call builds an SDK callback that forwards the outcome to the Rx emitter. The SDK call runs when
 * the stream is subscribed on ioScheduler. If no callback arrives within 10 seconds, the stream
 * fails with a TimeoutException.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.camera.type.ThermalZoomCamera
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class ThermalZoomCameraDelegate(
    either: Either<Camera, Lens>
) : ThermalZoomCamera {

    /**
     * Fixed at construction, so every get and set goes to the same camera or lens.
     */
    private val either: Either<Camera, Lens> = either

    override val thermalZoomFactor: Single<SettingsDefinitions.ThermalDigitalZoomFactor> get() {
        // Subscription runs the create block on ioScheduler, and the 10-second timer runs on
        // defaultScheduler. Each subscription issues a fresh SDK request.
        return Single
            .create<SettingsDefinitions.ThermalDigitalZoomFactor> { emitter ->
                val callback = object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ThermalDigitalZoomFactor> {

                    override fun onSuccess(result: SettingsDefinitions.ThermalDigitalZoomFactor?) {
                        // A null success value becomes an error, because a Single cannot emit
                        // null. Callers therefore see either a real factor or a failure.
                        result?.let { emitter.onSuccess(it) }
                            ?: run { emitter.onError(NullPointerException()) }
                    }

                    override fun onFailure(error: DJIError?) {
                        // The SDK error may be null. It is wrapped together with the method name
                        // so callers can tell which request failed.
                        emitter.onError(DpsException("getThermalDigitalZoomFactor", error))
                    }
                }
                // Both branches pass the same callback. Left sends the request to the Camera and
                // Right to the Lens.
                when (either) {
                    is Either.Left -> either.left.getThermalDigitalZoomFactor(callback)
                    is Either.Right -> either.right.getThermalDigitalZoomFactor(callback)
                }
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                     Single.error(TimeoutException("getThermalDigitalZoomFactor")))
    }

    override fun setThermalZoomFactor(factor: SettingsDefinitions.ThermalDigitalZoomFactor): Completable {
        // The write is sent only on subscription. Subscribing twice sends the factor twice.
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {

                override fun onResult(djiError: DJIError?) {

                    // A non-null DJIError fails the Completable. A null error is the SDK's signal
                    // of success and completes it.
                    djiError?.let { emitter.onError(DpsException("setThermalDigitalZoomFactor",
                                                                 it)) }
                        ?: run { emitter.onComplete() }
                }
            }
            when (either) {
                is Either.Left -> either.left.setThermalDigitalZoomFactor(factor, callback)
                is Either.Right -> either.right.setThermalDigitalZoomFactor(factor, callback)
            }
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                     Completable.error(TimeoutException("setThermalDigitalZoomFactor")))
    }

}
