/*
 * Adapts a callback-based IxtetoBaseCamera to the reactive RelayCamera contract. Each SDK command
 * becomes an RxJava Completable that runs on the io scheduler and fails with a TimeoutException
 * named after the call if the SDK never answers. The camera mode stream starts with a retried
 * getMediaMode read, then follows mode changes from one SDK listener that fans out to callbacks
 * held in the shared tagToCallbacks map. Subclasses report the SDK work state through
 * setWorkState, which drives the photo-shooting and recording-seconds relays; destroy stops the
 * recording counter.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.base.CameraPattern
import com.ixteto.common.camera.base.MediaMode
import com.ixteto.common.camera.base.PhotoFormat
import com.ixteto.common.camera.base.WorkState
import com.ixteto.common.camera.media.SaveLocation
import com.ixteto.common.camera.media.VideoFormat
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.ixteto.common.error.IxtetoError
import com.ixteto.internal.sdk.camera.util.ResolutionFpsSupportUtil
import com.ixteto.sdk.camera.IxtetoBaseCamera
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.ixteto15system.common.extension.toCameraMode
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.RelayCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class AbstractCamera(internal open val camera: IxtetoBaseCamera) : RelayCamera(),
Ixteto15Camera {
  override val index = 0

  /**
   * Starts as an empty Optional, so subscribers get an empty value until a subclass pushes a
   * SaveLocation.
   */
  protected val currentLocation =
    BehaviorRelay.createDefault<Optional<SaveLocation>>(Optional())

  override val shortName: String
    get() = "EVO"

  /**
   * Holds the one-second recording counter started by setWorkState; destroy and every non-RECORD
   * state dispose it.
   */
  private var rxDisposable: Disposable? = null
  /**
   * Emits the mode read by getMediaMode first, then each pushed mode, all mapped to CameraMode;
   * replay(1).refCount() shares one upstream among subscribers, hands a late subscriber the latest
   * mode, and tears down when the last subscriber leaves.
   */
  override val cameraMode = Observable.create<MediaMode> { emitter ->
    // --------------------------------------------------------------------- //
    // Callback wrapper object, helps with callback tracking
    // --------------------------------------------------------------------- //
    val listener = object : CallbackWithOneParam<MediaMode> {
      override fun onSuccess(result: MediaMode) {
        emitter.onNext(result)
      }

      override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception("setMediaModeListener", error))
      }
    }
    // Locking makes the check-then-create atomic, so two subscribers cannot each create a set and
    // lose one callback; the set is concurrent, so removal and the fan-out iteration run without
    // the lock.
    synchronized(tagToCallbacks) {
      var callbacks = tagToCallbacks["setMediaModeListener"]
      if (callbacks == null) {
        callbacks = ConcurrentHashMap.newKeySet()
        tagToCallbacks["setMediaModeListener"] = callbacks!!
      }
      callbacks.add(listener)
    }

    // Removes only this subscriber's callback from the shared set; the SDK listener itself stays
    // installed.
    emitter.setCancellable {
      tagToCallbacks["setMediaModeListener"]?.remove(listener)
    }

    // The SDK holds a single listener; it fans out to every registered callback
    camera.setMediaModeListener(object : CallbackWithOneParam<MediaMode> {
      override fun onSuccess(result: MediaMode) {
        // The safe cast skips entries of another callback type on success, while onFailure below
        // is delivered to every entry.
        tagToCallbacks["setMediaModeListener"]?.forEach {
          @Suppress("UNCHECKED_CAST")
          val callback = it as? CallbackWithOneParam<MediaMode>
          callback?.onSuccess(result)
        }
      }

      override fun onFailure(error: IxtetoError?) {
        tagToCallbacks["setMediaModeListener"]?.forEach {
          it.onFailure(error)
        }
      }
    })
  }
    .subscribeOn(Threads.ioScheduler)
    .startWith(
      Single.create<MediaMode> { emitter ->
        camera.getMediaMode(object : CallbackWithOneParam<MediaMode> {

          // A null mode fails the Single instead of emitting null, which RxJava rejects.
          override fun onSuccess(result: MediaMode?) {
            result ?: run {
              emitter.onError(NullPointerException("getMediaMode"))
              return
            }
            emitter.onSuccess(result)
          }

          override fun onFailure(error: IxtetoError?) {
            emitter.onError(Ixteto15Exception("getMediaMode", error))
          }
        })
      }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
          Single.error(TimeoutException("getMediaMode")))
        .backoff(Ixteto15Timeout.RETRY_MS)
        .toObservable()
    )
    .map { it.toCameraMode() }
    .replay(1)
    .refCount()

  /**
   * Only stops the recording counter; the cameraMode subscription is not touched here.
   */
  override fun destroy() {
    rxDisposable?.dispose()
  }

  override fun setCameraMode(mode: CameraMode): Completable {
    // Every mode other than RecordVideo, including photo modes, maps to MediaMode.SINGLE.
    val ixteto15CameraMode = when (mode) {
      CameraMode.RecordVideo -> MediaMode.VIDEO
      else -> MediaMode.SINGLE
    }
    // The SDK callback completes or fails the emitter; if neither comes within TIMEOUT_S seconds,
    // the timeout on the default scheduler switches to a TimeoutException("setMediaMode").
    return Completable.create { emitter ->
      camera.setMediaMode(ixteto15CameraMode, object : CallbackWithNoParam {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onFailure(error: IxtetoError?) {
          emitter.onError(Ixteto15Exception("setMediaMode", error))
        }
      })
    }
      .subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
        Completable.error(TimeoutException("setMediaMode")))
  }

  override val supportedPhotoFormats: Single<List<PhotoFormat>> get() {
    // A fixed list, not queried from the camera: every PhotoFormat except UNKNOWN, sorted
    // alphabetically by name.
    return Single.just(PhotoFormat.entries
      .filter { it != PhotoFormat.UNKNOWN }
      .sortedBy { it.name })
  }

  override val supportedVideoFormats: Single<List<VideoFormat>> get() {
    return Single.just(listOf(VideoFormat.MOV, VideoFormat.MP4))
  }

  override val supportedVideoResolutions: Single<List<VideoResolutionAndFps>> get() {
    // Looked up from the support table for camera.product; a null result becomes an empty list.
    return Single.just(
      ResolutionFpsSupportUtil.Support(camera.product)?.toList() ?: listOf())
  }

  /**
   * For CAPTURE, the shooting relay gets true and, since CAPTURE is not RECORD, the counter is
   * reset. For RECORD, the interval emits 0 at once and then 1, 2, … each second, so five seconds
   * in the relay holds 5. Any other state disposes the counter and writes -1.
   */
  protected fun setWorkState(state: WorkState) {
    isShootingPhotoRelay.accept(state == WorkState.CAPTURE)
    when (state) {
      WorkState.RECORD -> {
        // Returns while a counter is still live, so a repeated RECORD state does not restart the
        // count from 0.
        rxDisposable?.takeIf { it.isDisposed.not() }?.run { return }
        rxDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
          .subscribe { interval -> isRecordingVideoRelay.accept(interval.toInt()) }
      }
      else -> {
        rxDisposable?.dispose()
        isRecordingVideoRelay.accept(-1)
      }
    }
  }

  /**
   * Completes when the SDK accepts the start; the recording relay moves only when a subclass calls
   * setWorkState.
   */
  override fun recordVideo(): Completable {
    return Completable.create { emitter ->
      camera.startRecordVideo(object : CallbackWithNoParam {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onFailure(error: IxtetoError?) {
          emitter.onError(Ixteto15Exception("startRecordVideo", error))
        }
      })
    }
      .subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
        Completable.error(TimeoutException("startRecordVideo")))
  }

  /**
   * Same create/timeout shape as recordVideo, failing with a TimeoutException("stopRecordVideo")
   * after TIMEOUT_S seconds.
   */
  override fun stopVideo(): Completable {
    return Completable.create { emitter ->
      camera.stopRecordVideo(object : CallbackWithNoParam {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onFailure(error: IxtetoError?) {
          emitter.onError(Ixteto15Exception("stopRecordVideo", error))
        }
      })
    }
      .subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
        Completable.error(TimeoutException("stopRecordVideo")))
  }

  /**
   * Completes on the SDK's acknowledgement of startTakePhoto; the shooting relay follows only
   * setWorkState.
   */
  override fun takePhoto(): Completable {
    return Completable.create { emitter ->
      camera.startTakePhoto(object : CallbackWithNoParam {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onFailure(error: IxtetoError?) {
          emitter.onError(Ixteto15Exception("startTakePhoto", error))
        }
      })
    }
      .subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
        Completable.error(TimeoutException("startTakePhoto")))
  }

  /**
   * Passes the pattern to the SDK unchanged and applies the same TIMEOUT_S timeout as the other
   * commands.
   */
  override fun setCameraPattern(pattern: CameraPattern): Completable {
    return Completable.create { emitter ->
      camera.setCameraPattern(pattern, object : CallbackWithNoParam {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onFailure(error: IxtetoError?) {
          emitter.onError(Ixteto15Exception("setCameraPattern", error))
        }
      })
    }
      .subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
        Completable.error(TimeoutException("setCameraPattern")))
  }
}
