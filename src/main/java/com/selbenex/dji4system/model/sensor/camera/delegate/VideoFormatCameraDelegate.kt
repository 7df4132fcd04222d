/*
 * Exposes video file format settings of a single Camera as RxJava types: the supported range, the
 * current format, and changing the format. The range is read with the key-based get helper at call
 * time and wrapped in Single.just. The current format and the change both go through SDK callbacks
 * mapped onto emitters. These two subscribe on ioScheduler and fail with a TimeoutException after
 * 10 seconds without a reply.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.get
import com.selbenex.dji4system.model.sensor.camera.type.VideoFormatCamera
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class VideoFormatCameraDelegate(
    private val camera: Camera
) : VideoFormatCamera {

    override val supportedVideoFormats: Single<Array<SettingsDefinitions.VideoFileFormat>> get() {
        // Single.just evaluates camera.get immediately when the method is called, not on
        // subscription or ioScheduler. An empty array is passed as the fallback argument, so
        // callers must cope with zero formats.
        return Single.just(camera.get(CameraKey.VIDEO_FILE_FORMAT_RANGE,
                                      emptyArray<SettingsDefinitions.VideoFileFormat>()))
    }

    override val videoFormat: Single<SettingsDefinitions.VideoFileFormat> get() {
        // Work starts per subscription on ioScheduler. The timeout fallback names the SDK method.
        return Single.create<SettingsDefinitions.VideoFileFormat> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoFileFormat> {
                override fun onSuccess(result: SettingsDefinitions.VideoFileFormat?) {
                    // A null format is turned into a NullPointerException error instead of being
                    // emitted.
                    result?.let { emitter.onSuccess(it) }
                        ?: run { emitter.onError(NullPointerException()) }
                }

                override fun onFailure(error: DJIError?) {
                    // Wraps the possibly null SDK error with the request name.
                    emitter.onError(DpsException("getVideoFileFormat", error))
                }
            }
            camera.getVideoFileFormat(callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                     Single.error(TimeoutException("getVideoFileFormat")))
    }

    override fun setVideoFormat(format: SettingsDefinitions.VideoFileFormat): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    // A null DJIError means the write succeeded. Any other value fails the stream.
                    djiError?.let { emitter.onError(DpsException("setVideoFileFormat", it)) }
                        ?: run { emitter.onComplete() }
                }
            }
            // The format is sent inside create, so nothing reaches the camera until someone
            // subscribes.
            camera.setVideoFileFormat(format, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                     Completable.error(TimeoutException("setVideoFileFormat")))
    }

}
