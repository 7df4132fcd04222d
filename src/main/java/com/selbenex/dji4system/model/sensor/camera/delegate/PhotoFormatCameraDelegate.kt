/*
 * Wraps the callback-based photo file format API of one DJI Camera in RxJava types for
 * PhotoFormatCamera. The supported range is read as soon as getSupportedPhotoFormats is called.
 * The get and set calls start their SDK request on Threads.ioScheduler when subscribed and turn
 * the callback into a value, a completion or a DpsException. Each request fails with a
 * TimeoutException named after the SDK call if no callback arrives within ten seconds; that timer
 * runs on Threads.defaultScheduler.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.get
import com.selbenex.dji4system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.camera.SettingsDefinitions.PhotoFileFormat
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PhotoFormatCameraDelegate(
    private val camera: Camera
): PhotoFormatCamera {

    /**
     * Single.just takes a value that is already computed, so the range is read when this method is
     * called, not on each subscription. An empty array is passed as the fallback for the key.
     */
    override val supportedPhotoFormats: Single<Array<PhotoFileFormat>> get() {
        return Single.just(camera[CameraKey.PHOTO_FILE_FORMAT_RANGE, emptyArray()])
    }

    override val photoFormat: Single<PhotoFileFormat> get() {
        return Single.create<PhotoFileFormat> { emitter ->
            camera.getPhotoFileFormat(object : CommonCallbacks.CompletionCallbackWith<PhotoFileFormat> {
                override fun onSuccess(result: PhotoFileFormat?) {
                    // A Single cannot emit null, so a null result becomes a NullPointerException
                    // error instead.
                    if (result == null) {
                        emitter.onError(NullPointerException())
                    } else {
                        emitter.onSuccess(result)
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getPhotoFileFormat", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getPhotoFileFormat")))
    }

    /**
     * A null DJIError means success. Any other error becomes a DpsException tagged
     * "setPhotoFileFormat", and a callback that never comes ends with the timeout error.
     */
    override fun setPhotoFormat(format: PhotoFileFormat): Completable {
        return Completable.create { emitter ->
            camera.setPhotoFileFormat(format, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setPhotoFileFormat", error))
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setPhotoFileFormat")))
    }
}
