/*
 * Exposes a DJI camera's photo aspect ratio as RxJava streams: the supported range is read from a
 * camera key, while get and set wrap the SDK's callback methods. Each callback call runs on the IO
 * scheduler and is cut off after 10 seconds with a TimeoutException. SDK errors are turned into a
 * DpsException tagged with the operation name.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.get
import com.selbenex.dji4system.model.sensor.camera.type.AspectRatioCamera
import com.selbenex.pilotkit.concurrent.Threads

import dji.common.camera.SettingsDefinitions.PhotoAspectRatio
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey.PHOTO_ASPECT_RATIO_RANGE
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class AspectRatioCameraDelegate(private val camera: Camera) : AspectRatioCamera {

    /**
     * The key is read eagerly when this method is called, not when the Single is subscribed, so
     * the array reflects the camera at call time; emptyArray() is passed as the default argument
     * to the get extension.
     */
    override val supportedAspectRatios: Single<Array<PhotoAspectRatio>> get() {
        return Single.just(
            camera[PHOTO_ASPECT_RATIO_RANGE, emptyArray()]
        )
    }

    override val aspectRatio: Single<PhotoAspectRatio> get() {
        return Single
            .create<PhotoAspectRatio> { emitter ->
                camera.getPhotoAspectRatio(object : CommonCallbacks.CompletionCallbackWith<PhotoAspectRatio> {
                    override fun onSuccess(result: PhotoAspectRatio?) {
                        // A success callback carrying null is reported as an error, so subscribers
                        // never receive a null ratio.
                        result ?: return emitter.onError(NullPointerException())
                        emitter.onSuccess(result)
                    }

                    override fun onFailure(error: DJIError?) {
                        emitter.onError(DpsException("getPhotoAspectRatio", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getPhotoAspectRatio")))
    }

    override fun setAspectRatio(ratio: PhotoAspectRatio): Completable {
        return Completable
            .create { emitter ->
                camera.setPhotoAspectRatio(ratio, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        // A null DJIError means the setting was applied; any non-null error fails
                        // the Completable.
                        e ?: return emitter.onComplete()
                        emitter.onError(DpsException("setPhotoAspectRatio", e))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setPhotoAspectRatio")))
    }
}
