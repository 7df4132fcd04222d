/*
 * Adapts an IxtetoXT706 camera's callback API to RxJava streams for a dual camera, and hands
 * thermal-camera behaviour to a ThermalCameraDelegate built on the same camera. Each getter or
 * setter wraps one SDK call in a Single or Completable. That call runs on the IO scheduler, turns
 * a null result or IxtetoError into an error, and times out; reads also pass through backoff.
 * Photo ratio, save location and video resolution are read from the camera once and cached, then
 * overridden by a relay that the matching setter fills only after the camera confirms the change.
 * One info listener, fanned out through tagToCallbacks, feeds both a subscription started at
 * construction and the storageState stream, and destroy tears both down.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.XT706.DisplayMode
import com.ixteto.common.camera.XT706.XT706CameraInfo
import com.ixteto.common.camera.base.PhotoFormat
import com.ixteto.common.camera.media.PhotoAspectRatio
import com.ixteto.common.camera.media.SaveLocation
import com.ixteto.common.camera.media.VideoFormat
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.ixteto.common.error.IxtetoError
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data
import com.ixteto.internal.sdk.camera.util.ResolutionFpsSupportUtil
import com.ixteto.sdk.camera.IxtetoXT706
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.ixteto15system.common.extension.toAspectRatio
import com.selbenex.ixteto15system.common.extension.toIntRange
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.ixteto15system.model.sensor.MmcCardStatus
import com.selbenex.ixteto15system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.ixteto15system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.storage.megabytesToBytes
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The AbstractCamera base and the ThermalCamera delegate both receive this same camera instance,
 * so settings changed through either side act on one device.
 */
class DualCamera(override val camera: IxtetoXT706) : AbstractCamera(camera),
    ThermalCamera by ThermalCameraDelegate(camera) {

    override val name: String = "Evo II Dual Camera"

    /**
     * switchMap drops the previous inner stream on each mode change, so only the stream for the
     * current mode emits: RecordVideo derives the ratio from the video resolution, and every other
     * mode uses the photo aspect ratio.
     */
    override val aspectRatio: Observable<AspectRatio> = cameraMode.switchMap {
        when (it) {
            CameraMode.RecordVideo -> videoResolution.map { it.toAspectRatio() }
            else -> photoAspectRatio.map { it.toAspectRatio() }
        }
    }

    // The SDK holds a single info listener, so every subscriber is registered under the tag
    // and the listener fans each update out to all of them.
    private val cameraInfo: Observable<XT706CameraInfo> =
        Observable.create<XT706CameraInfo> { emitter ->
            val callback = object : CallbackWithOneParam<XT706CameraInfo> {
                override fun onSuccess(result: XT706CameraInfo) {
                    emitter.onNext(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setInfoListener", error))
                }
            }

            // The tag's set is created and the callback added under the lock on tagToCallbacks, so
            // concurrent subscribers end up in one shared set. The set is a concurrent key set, so
            // the listener can iterate it while a callback is being removed.
            synchronized(tagToCallbacks) {
                tagToCallbacks.getOrPut("setInfoListener") {
                    ConcurrentHashMap.newKeySet()
                }.add(callback)
            }
            // Cancelling removes only this subscriber's callback. The SDK listener itself stays
            // installed until destroy clears it.
            emitter.setCancellable {
                tagToCallbacks["setInfoListener"]?.remove(callback)
            }
            // Each new subscription installs a fresh fan-out listener. Replacing an earlier one
            // changes nothing, because every listener reads the same tag's set at the moment of
            // each call.
            camera.setInfoListener(object : CallbackWithOneParam<XT706CameraInfo> {
                @Suppress("UNCHECKED_CAST")
                override fun onSuccess(result: XT706CameraInfo) {
                    tagToCallbacks["setInfoListener"]?.forEach { callback ->
                        (callback as? CallbackWithOneParam<XT706CameraInfo>)?.onSuccess(result)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    // A failure reaches every registered callback, so every current subscriber
                    // errors at once, and each one's cancellable then removes its callback from
                    // the set.
                    tagToCallbacks["setInfoListener"]?.forEach { callback ->
                        callback.onFailure(error)
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler)

    /**
     * Subscribed at construction and kept until destroy. retry() with no limit resubscribes after
     * every error, re-registering a callback and reinstalling the listener, so errors never reach
     * this consumer. Each update pushes flash card status into the CameraXB015Data singleton and
     * the camera's work state into setWorkState.
     */
    private val rxDisposable: Disposable = cameraInfo.retry().subscribe { info ->
        CameraXB015Data.instance().setFlashCardStatus(MmcCardStatus(info))

        val workState = info.workState
        setWorkState(workState)
    }

    /**
     * Starts as an empty Optional, so photoAspectRatio falls back to the camera's own value until
     * setPhotoAspectRatio succeeds.
     */
    private val currentRatio = BehaviorRelay.createDefault<Optional<PhotoAspectRatio>>(Optional())
    /**
     * cache() runs getAspectRatio only for the first subscriber and replays that result to all
     * later ones. A null result becomes an error, so null is never emitted.
     */
    private val initialRatio: Observable<PhotoAspectRatio> =
        Single.create<PhotoAspectRatio> { emitter ->
            camera.getAspectRatio(object : CallbackWithOneParam<PhotoAspectRatio> {
                override fun onSuccess(result: PhotoAspectRatio?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getAspectRatio"))
                        return
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getAspectRatio", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getAspectRatio")
            ))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * combineLatest emits nothing until initialRatio has produced a value. After that, a set ratio
     * wins. For example, if the camera reports 4:3 and a set to 16:9 then completes, currentRatio
     * holds 16:9 and this emits 16:9; before the set it emits 4:3.
     */
    override val photoAspectRatio: Observable<PhotoAspectRatio> =
        Observable.combineLatest(currentRatio, initialRatio) { (ratio), initial ->
            ratio ?: initial
        }

    /**
     * Read once and cached like initialRatio; storageState uses it until currentLocation holds a
     * confirmed value.
     */
    private val initialLocation: Observable<SaveLocation> =
        Single.create<SaveLocation> { emitter ->
            camera.getAlbumLocation(object : CallbackWithOneParam<SaveLocation> {
                override fun onSuccess(result: SaveLocation?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getAlbumLocation"))
                        return
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getAlbumLocation", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getAlbumLocation")
            ))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Inside this lambda, camera is the XT706CameraInfo from the listener, not the class property.
     * Emits only after all three sources have emitted, and again on every info update or location
     * change.
     */
    override val storageState: Observable<Ixteto15StorageState> =
        Observable.combineLatest(cameraInfo, currentLocation, initialLocation) { camera, (location), initial ->
            val actualLocation = location ?: initial
            when (actualLocation) {
                // Only FLASH_CARD maps to Internal, which reports free and total space plus mmc
                // state. Every other SaveLocation is reported as SdCard, which has free space and
                // card state but no total. Sizes arrive in megabytes and are converted to bytes.
                SaveLocation.FLASH_CARD -> Ixteto15StorageState.Internal(
                    camera.mmcFreeSpace.megabytesToBytes(),
                    camera.mmcTotalSpace.megabytesToBytes(),
                    camera.mmcState,
                )
                else -> Ixteto15StorageState.SdCard(
                    camera.getSDcardFreeSpace().megabytesToBytes(),
                    camera.sdCardState,
                )
            }
        }

    /**
     * Same override pattern as currentRatio; setVideoResolution fills it after the camera
     * confirms.
     */
    private val currentResolution =
        BehaviorRelay.createDefault<Optional<VideoResolutionAndFps>>(Optional())
    /**
     * Cached after the first successful read, so getVideoResolutionAndFrameRate is not called
     * again for later subscribers.
     */
    private val initialResolution: Observable<VideoResolutionAndFps> =
        Single.create<VideoResolutionAndFps> { emitter ->
            camera.getVideoResolutionAndFrameRate(object : CallbackWithOneParam<VideoResolutionAndFps> {
                override fun onSuccess(result: VideoResolutionAndFps?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getVideoResolution"))
                        return
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getVideoResolution", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getVideoResolution")
            ))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * The destructured fps holds the whole resolution override, not just a frame rate. This stream
     * also drives aspectRatio while in RecordVideo mode.
     */
    override val videoResolution: Observable<VideoResolutionAndFps> =
        Observable.combineLatest(currentResolution, initialResolution) { (fps), initial ->
            fps ?: initial
        }

    /**
     * Clearing the listener first stops further fan-out. Disposing rxDisposable then runs its
     * cancellable, removing its callback, before the base class cleans up.
     */
    override fun destroy() {
        camera.setInfoListener(null)
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * A getter, so the range manager is read again on each access. A null manager or range gives
     * an empty list rather than an error.
     */
    override val supportedPhotoAspectRatios: Single<List<PhotoAspectRatio>> get() =
        Single.just(
            camera.parameterRangeManager?.photoAspectRatio?.toList() ?: emptyList()
        )

    /**
     * Cold: nothing is sent until subscribed. The relay is updated only after the camera reports
     * success, so a failed or timed-out set leaves photoAspectRatio unchanged. Setters are not
     * passed through backoff.
     */
    override fun setPhotoAspectRatio(ratio: PhotoAspectRatio): Completable =
        Completable.create { emitter ->
            camera.setAspectRatio(ratio, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setAspectRatio", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setAspectRatio")
            ))
            .doOnComplete { currentRatio.accept(Optional(ratio)) }

    /**
     * A new Single on each access with no cache, so every subscription asks the camera again.
     */
    override val photoFormat: Single<PhotoFormat> get() =
        Single.create<PhotoFormat> { emitter ->
            camera.getPhotoFormat(object : CallbackWithOneParam<PhotoFormat> {
                override fun onSuccess(result: PhotoFormat?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getPhotoFormat"))
                        return
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getPhotoFormat", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getPhotoFormat")
            ))
            .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * take(1) reads the current storage state once to pick the medium. SdCard formats the SD card,
     * and any other state formats flash memory. Because storageState waits for camera info and
     * both location sources, nothing is sent until all three have emitted.
     */
    override fun formatStorage(): Completable =
        storageState.take(1).flatMapCompletable {
            when (it) {
                is Ixteto15StorageState.SdCard -> {
                    // Formats the SD card with the same timeout but no backoff, so a failure is
                    // reported without a retry.
                    Completable.create { emitter ->
                        camera.formatSDCard(object : CallbackWithNoParam {
                            override fun onSuccess() {
                                emitter.onComplete()
                            }

                            override fun onFailure(error: IxtetoError) {
                                emitter.onError(Ixteto15Exception("formatSDCard", error))
                            }
                        })
                    }
                        .subscribeOn(Threads.ioScheduler)
                        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                            TimeoutException("formatSDCard")
                        ))
                }

                else -> {
                    // Reached for Internal, the only other state storageState builds, which comes
                    // from a FLASH_CARD location.
                    Completable.create { emitter ->
                        camera.formatFlashMemoryCard(object : CallbackWithNoParam {
                            override fun onSuccess() {
                                emitter.onComplete()
                            }

                            override fun onFailure(error: IxtetoError) {
                                emitter.onError(Ixteto15Exception("formatFlashMemoryCard", error))
                            }
                        })
                    }
                        .subscribeOn(Threads.ioScheduler)
                        .timeout(
                            Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                                TimeoutException("formatFlashMemoryCard")
                            )
                        )
                }
            }
        }

    /**
     * After success the converted location is pushed into currentLocation, so storageState
     * switches between Internal and SdCard without re-reading the camera.
     */
    override fun setStorageLocation(location: StorageLocation): Completable =
        Completable.create { emitter ->
            camera.setAlbumSaveLocation(location.toLocation(), object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setAlbumSaveLocation", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setAlbumSaveLocation")
            ))
            .doOnComplete { currentLocation.accept(Optional(location.toLocation())) }

    /**
     * Same uncached read pattern as photoFormat.
     */
    override val videoFormat: Single<VideoFormat> get() =
        Single.create<VideoFormat> { emitter ->
            camera.getVideoFormat(object : CallbackWithOneParam<VideoFormat> {
                override fun onSuccess(result: VideoFormat?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getVideoFormat"))
                        return
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getVideoFormat", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getVideoFormat")
            ))
            .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * Lists resolutions for DisplayMode.VISIBLE only, and gives an empty list when the util
     * returns null.
     */
    override val supportedVideoResolutions: Single<List<VideoResolutionAndFps>> get() =
        Single.just(
            ResolutionFpsSupportUtil.SupportXT706(
                DisplayMode.VISIBLE
            )?.toList() ?: emptyList()
        )

    /**
     * On success currentResolution takes the new value, which updates videoResolution and, in
     * RecordVideo mode, aspectRatio.
     */
    override fun setVideoResolution(resolution: VideoResolutionAndFps): Completable =
        Completable.create { emitter ->
            camera.setVideoResolutionAndFrameRate(resolution, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setVideoResolution", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setVideoResolution")
            ))
            .doOnComplete { currentResolution.accept(Optional(resolution)) }

    /**
     * toIntRange is called on a value that may be null when parameterRangeManager is null, so that
     * extension decides the range in that case.
     */
    override val supportedZoomScales: Single<IntRange> get() =
        Single.just(camera.parameterRangeManager?.digitalZoomScale.toIntRange())

    /**
     * Uncached, like the other format reads; a null zoom value becomes an error rather than a
     * default.
     */
    override val zoomScale: Single<Int> get() =
        Single.create<Int> { emitter ->
            camera.getDigitalZoomScale(object : CallbackWithOneParam<Int> {
                override fun onSuccess(result: Int?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getDigitalZoomScale"))
                        return
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getDigitalZoomScale", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getDigitalZoomScale")
            ))
            .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * No relay is updated, so photoFormat only shows the new value on its next read from the
     * camera.
     */
    override fun setPhotoFormat(format: PhotoFormat): Completable =
        Completable.create { emitter ->
            camera.setPhotoFormat(format, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }
                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setPhotoFormat", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setPhotoFormat")
            ))

    /**
     * Like setPhotoFormat, it keeps no local state, and videoFormat re-reads the camera.
     */
    override fun setVideoFormat(format: VideoFormat): Completable =
        Completable.create { emitter ->
            camera.setVideoFormat(format, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }
                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setVideoFormat", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setVideoFormat")
            ))

    /**
     * Uses a fixed five-second timeout instead of Ixteto15Timeout.TIMEOUT_S, and zoomScale keeps
     * no local copy, so the next read asks the camera.
     */
    override fun setZoomScale(scale: Int): Completable =
        Completable.create { emitter ->
            camera.setDigitalZoomScale(scale, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setDigitalZoomScale", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(5L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setDigitalZoomScale")
            ))
}
