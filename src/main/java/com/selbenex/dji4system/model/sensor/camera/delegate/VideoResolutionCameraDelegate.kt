/*
 * Exposes a camera's or a single lens's video resolution and frame rate as RxJava values, sending
 * each call to the lens when one was given and to the camera otherwise. Supported ranges are read
 * right away and wrapped in a Single. Reads and writes bridge the SDK's callback APIs through
 * create, are subscribed on the IO scheduler and end with a TimeoutException if no callback
 * arrives within 10 seconds. Only the constructor's camera and optional lens are shared between
 * calls.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.get
import com.selbenex.dji4system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.camera.ResolutionAndFrameRate
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class VideoResolutionCameraDelegate(
        private val camera: Camera,
        private val lens: Lens? = null,
) : VideoResolutionCamera {
  override val supportedVideoResolutions: Single<Array<ResolutionAndFrameRate>> get() = when {
    // The range is read when this method runs, not on subscription, because Single.just takes a
    // value already computed; an empty array is passed as the fallback for the lens lookup and
    // used when capabilities is null.
    lens != null -> Single.just(camera[lens, CameraKey.VIDEO_RESOLUTION_FRAME_RATE_RANGE, arrayOf()])
    else -> Single.just(camera.capabilities?.videoResolutionAndFrameRateRange() ?: arrayOf())
  }

  override val videoResolution: Single<ResolutionAndFrameRate> get() =
          Single
                  .create { emitter ->
                    val callback = object : CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {
                      override fun onSuccess(t: ResolutionAndFrameRate?) {
                        // A successful callback with no value is turned into a
                        // NullPointerException error, so subscribers never get a null result.
                        t?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
                      }

                      override fun onFailure(djiError: DJIError) {
                        emitter.onError(DpsException("getVideoResolutionAndFrameRate", djiError))
                      }
                    }
                    when {
                      // The lens branch can call lens directly because the null case was handled
                      // first and lens is a val.
                      lens == null -> camera.getVideoResolutionAndFrameRate(callback)
                      else -> lens.getVideoResolutionAndFrameRate(callback)
                    }
                  }
                  .subscribeOn(Threads.ioScheduler)
                  .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getVideoResolutionAndFrameRate")))

  override fun setVideoResolution(resolution: ResolutionAndFrameRate): Completable =
          Completable
                  .create { emitter ->
                    val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                      override fun onResult(djiError: DJIError?) {
                        // A null DJIError means success and completes; any error is wrapped with
                        // the operation name.
                        djiError?.let { emitter.onError(DpsException("setVideoResolutionAndFrameRate", it)) }
                                ?: emitter.onComplete()
                      }
                    }
                    when {
                      lens == null -> camera.setVideoResolutionAndFrameRate(resolution, callback)
                      else -> lens.setVideoResolutionAndFrameRate(resolution, callback)
                    }
                  }
                  .subscribeOn(Threads.ioScheduler)
                  .timeout(
                          10, TimeUnit.SECONDS,
                          Threads.defaultScheduler, Completable.error(TimeoutException("setVideoResolutionAndFrameRate"))
                  )
}
