/*
 * Wraps an XT701 SDK camera so that its callback-based getters and setters become RxJava Singles
 * and Completables. Each runs on the IO scheduler and fails with a TimeoutException if the SDK
 * never answers. Aspect ratio, save location and video resolution are each read once from the
 * camera and cached, then overridden by the last value a setter confirmed through a BehaviorRelay.
 * A single SDK info listener pushes status updates that feed storage state and work state. A
 * subscription made at construction keeps that listener registered until destroy clears it and
 * disposes the subscription.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.base.PhotoFormat
import com.ixteto.common.camera.media.PhotoAspectRatio
import com.ixteto.common.camera.media.SaveLocation
import com.ixteto.common.camera.media.VideoFormat
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.ixteto.common.camera.XT701.XT701CameraInfo
import com.ixteto.common.error.IxtetoError
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data
import com.ixteto.sdk.camera.IxtetoXT701
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.ixteto15system.common.extension.toAspectRatio
import com.selbenex.ixteto15system.common.extension.toIntRange
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.ixteto15system.model.sensor.MmcCardStatus
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.storage.megabytesToBytes
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.time.Duration.Companion.seconds

/**
 * The camera given here is passed to AbstractCamera and also kept as this class's own XT701-typed
 * property. Every SDK call below goes through that property.
 */
class BaseCamera(override val camera: IxtetoXT701) : AbstractCamera(camera) {

    override val name = "Evo II Camera"

    // Configuration
    override val supportedPhotoAspectRatios get() =
        Single.just(camera.parameterRangeManager?.photoAspectRatio?.toList().orEmpty())

    /**
     * Completes only when the SDK reports success. An SDK failure becomes an Ixteto15Exception
     * tagged "setAspectRatio", and no answer within 10 seconds becomes a TimeoutException emitted
     * on the default scheduler. The ratio reaches currentRatio only on completion, so
     * photoAspectRatio changes after the camera has accepted it, not before. Setters apply no
     * backoff, so one failure or timeout goes straight to the caller.
     */
    override fun setPhotoAspectRatio(ratio: PhotoAspectRatio) =
        Completable
            .create { emitter ->
                camera.setAspectRatio(ratio, object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError?) {
                        // The SDK error may be null; it is passed unchanged into the exception
                        // together with the call name.
                        emitter.onError(Ixteto15Exception("setAspectRatio", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setAspectRatio"))
            )
            .doOnComplete { currentRatio.accept(Optional(ratio)) }

    /**
     * Declared with a getter, so each access builds a new Single, and nothing reaches the SDK
     * until it is subscribed. Each subscription queries the camera again, with no caching. A null
     * result is turned into a NullPointerException rather than emitted. Errors and the 10-second
     * timeout then pass through the backoff extension with Ixteto15Timeout.RETRY_MS.
     */
    override val photoFormat get() =
        Single
            .create<PhotoFormat> { emitter ->
                camera.getPhotoFormat(object : CallbackWithOneParam<PhotoFormat> {
                    override fun onSuccess(result: PhotoFormat?) {
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else {
                            emitter.onError(NullPointerException("getPhotoFormat"))
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("getPhotoFormat", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getPhotoFormat"))
            )
            .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * Follows the same query, null check, timeout and backoff pattern as photoFormat, applied to
     * the video format.
     */
    override val videoFormat get() =
        Single
            .create<VideoFormat> { emitter ->
                camera.getVideoFormat(object : CallbackWithOneParam<VideoFormat> {
                    override fun onSuccess(result: VideoFormat?) {
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else {
                            emitter.onError(NullPointerException("getVideoFormat"))
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("getVideoFormat", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getVideoFormat"))
            )
            .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * Read synchronously from the parameter range manager each time the property is accessed. A
     * missing manager or scale range is passed to toIntRange as null.
     */
    override val supportedZoomScales get() =
        Single.just(camera.parameterRangeManager?.digitalZoomScale.toIntRange())

    /**
     * Same query pattern as photoFormat, returning the current digital zoom scale as an Int.
     */
    override val zoomScale get() =
        Single
            .create<Int> { emitter ->
                camera.getDigitalZoomScale(object : CallbackWithOneParam<Int> {
                    override fun onSuccess(result: Int?) {
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else {
                            emitter.onError(NullPointerException("getDigitalZoomScale"))
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("getDigitalZoomScale", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getDigitalZoomScale"))
            )
            .backoff(Ixteto15Timeout.RETRY_MS)

    /**
     * Unlike setPhotoAspectRatio, this updates no local relay, so the next read of photoFormat
     * asks the camera again.
     */
    override fun setPhotoFormat(format: PhotoFormat) =
        Completable
            .create { emitter ->
                camera.setPhotoFormat(format, object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("setPhotoFormat", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setPhotoFormat"))
            )

    /**
     * Like setPhotoFormat, this leaves no local state behind; videoFormat is always read back from
     * the camera.
     */
    override fun setVideoFormat(format: VideoFormat) =
        Completable
            .create { emitter ->
                camera.setVideoFormat(format, object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("setVideoFormat", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVideoFormat"))
            )

    /**
     * The StorageLocation is converted with toLocation both for the SDK call and for
     * currentLocation. storageState therefore compares SDK SaveLocation values. currentLocation
     * changes only after the camera confirms the new location.
     */
    override fun setStorageLocation(location: StorageLocation) =
        Completable
            .create { emitter ->
                camera.setAlbumSaveLocation(location.toLocation(), object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("setAlbumSaveLocation", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setAlbumSaveLocation"))
            )
            .doOnComplete { currentLocation.accept(Optional(location.toLocation())) }

    /**
     * On completion the value goes into currentResolution. That makes videoResolution emit it, and
     * aspectRatio too while the camera is in RecordVideo mode.
     */
    override fun setVideoResolution(resolution: VideoResolutionAndFps) =
        Completable
            .create { emitter ->
                camera.setVideoResolutionAndFrameRate(resolution, object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("setVideoResolution", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVideoResolution"))
            )
            .doOnComplete { currentResolution.accept(Optional(resolution)) }

    /**
     * Uses a 5-second timeout instead of the 10 seconds used by every other call here.
     */
    override fun setZoomScale(scale: Int) =
        Completable
            .create { emitter ->
                camera.setDigitalZoomScale(scale, object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("setDigitalZoomScale", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                5.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDigitalZoomScale"))
            )

    // Status
    override val aspectRatio =
        cameraMode
            .switchMap {
                // switchMap drops the previous inner stream whenever cameraMode emits, so
                // aspectRatio follows only the source for the current mode. It uses the video
                // resolution while recording video and the photo ratio in any other mode.
                when (it) {
                    // The resolution is mapped through toAspectRatio, so recording video reports
                    // the frame shape of the selected resolution.
                    CameraMode.RecordVideo -> videoResolution.map { resolution -> resolution.toAspectRatio() }
                    else -> photoAspectRatio.map { ratio -> ratio.toAspectRatio() }
                }
            }

    /**
     * A cold Observable, so each subscription adds its own callback to the shared tagToCallbacks
     * set under the "setInfoListener" key. Each subscription also reinstalls the SDK info
     * listener, which forwards every update to all callbacks in that set. Disposing one
     * subscription removes only its own callback. Failures reported by the SDK reach every
     * registered subscriber as an Ixteto15Exception.
     */
    private val cameraInfo =
        Observable
            .create<XT701CameraInfo> { emitter ->
                val tag = "setInfoListener"

                val callback = object : CallbackWithOneParam<XT701CameraInfo> {
                    override fun onSuccess(result: XT701CameraInfo) {
                        emitter.onNext(result)
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception(tag, error))
                    }
                }

                // The lock keeps two subscribers from each creating a set for the same tag, where
                // one set would overwrite the other and drop a callback. The set itself is a
                // concurrent key set, so removal and iteration elsewhere proceed without this
                // lock.
                synchronized(tagToCallbacks) {
                    tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(callback)
                }

                // Runs on dispose, including when destroy disposes rxDisposable, so a disposed
                // subscriber stops receiving updates. The tag's set stays in the map even when it
                // becomes empty.
                emitter.setCancellable { tagToCallbacks[tag]?.remove(callback) }

                // The SDK holds a single listener, so it fans out to every registered callback
                camera.setInfoListener(object : CallbackWithOneParam<XT701CameraInfo> {
                    override fun onSuccess(result: XT701CameraInfo) {
                        // Iterates whatever callbacks are registered at delivery time. A
                        // subscriber that joins later receives only updates after its callback is
                        // added.
                        tagToCallbacks[tag]?.forEach {
                            // The set's element type is not tied to XT701CameraInfo, so each
                            // callback is cast. An element that is not this callback type is
                            // skipped by as? instead of throwing.
                            @Suppress("UNCHECKED_CAST")
                            (it as? CallbackWithOneParam<XT701CameraInfo>)?.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        // onFailure takes only the error, so no cast is needed, and every callback
                        // under the tag is notified.
                        tagToCallbacks[tag]?.forEach { it.onFailure(error) }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)

    /**
     * Subscribed eagerly during construction, so the info listener is installed as soon as the
     * camera object exists. cameraInfo is declared above and is therefore already initialised at
     * this point. Each update refreshes the flash-card status held by the CameraXB015Data instance
     * and the work state.
     */
    private val rxDisposable =
        cameraInfo
            .subscribe { cameraInfo ->
                CameraXB015Data.instance().setFlashCardStatus(MmcCardStatus(cameraInfo))
                // The work state is taken from every info update, so it tracks the camera without
                // a separate query.
                setWorkState(cameraInfo.workState)
            }

    // Aspect Ratio
    private val currentRatio = BehaviorRelay.createDefault(Optional<PhotoAspectRatio>())

    /**
     * cache runs the query once and replays its outcome to every later subscriber, so the camera
     * is not asked again when photoAspectRatio is subscribed again. toObservable lets this join
     * combineLatest.
     */
    private val initialRatio =
        Single
            .create<PhotoAspectRatio> { emitter ->
                camera.getAspectRatio(object : CallbackWithOneParam<PhotoAspectRatio> {
                    override fun onSuccess(result: PhotoAspectRatio?) {
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else {
                            emitter.onError(NullPointerException("getAspectRatio"))
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("getAspectRatio", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getAspectRatio"))
            )
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * combineLatest emits nothing until both sources have a value, so subscribers wait for the
     * camera's first answer. Example: the camera reports ratio A and the relay is empty, so A is
     * emitted. After setPhotoAspectRatio(B) completes, the relay holds Optional(B) and B is
     * emitted from then on.
     */
    override val photoAspectRatio =
        Observable.combineLatest(
            currentRatio,
            initialRatio
        ) { currentRatio, initialRatio ->
            val (value) = currentRatio
            // The destructured value is null until some setter has completed; until then the
            // cached camera reading is used.
            value ?: initialRatio
        }

    // Storage
    private val initialLocation =
        Single
            .create<SaveLocation> { emitter ->
                camera.getAlbumLocation(object : CallbackWithOneParam<SaveLocation> {
                    override fun onSuccess(result: SaveLocation?) {
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else {
                            emitter.onError(NullPointerException("getAlbumLocation"))
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("getAlbumLocation", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getAlbumLocation"))
            )
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Emits on every info update and every location change, once all three sources have produced
     * at least one value. The location follows the same rule as photoAspectRatio: the last
     * confirmed setter value wins over the camera's initial reading.
     */
    override val storageState =
        Observable.combineLatest(
            cameraInfo,
            currentLocation,
            initialLocation,
        ) { cameraInfo, currentLocation, initialLocation ->
            val (value) = currentLocation
            val location = value ?: initialLocation
            when (location) {
                // FLASH_CARD maps to Internal, built from the camera's mmc free and total space
                // converted from megabytes to bytes. Any other location is treated as an SD card,
                // which carries free space and card state but no total size.
                SaveLocation.FLASH_CARD -> Ixteto15StorageState.Internal(
                    remainingSize = cameraInfo.mmcFreeSpace.megabytesToBytes(),
                    totalSize = cameraInfo.mmcTotalSpace.megabytesToBytes(),
                    state = cameraInfo.mmcState
                )

                else -> Ixteto15StorageState.SdCard(
                    remainingSize = cameraInfo.getSDcardFreeSpace().megabytesToBytes(),
                    state = cameraInfo.sdCardState
                )
            }
        }

    /**
     * Takes only the first storage state, so the medium to format is chosen from the location at
     * subscription time. It also waits until cameraInfo and the initial location have both
     * emitted. An SdCard state formats the SD card; anything else formats the flash memory card.
     * Neither branch uses backoff, so a failure is reported once.
     */
    override fun formatStorage() =
        storageState.take(1).flatMapCompletable { storage ->

            when (storage) {
                is Ixteto15StorageState.SdCard -> {
                    Completable
                        .create { emitter ->
                            camera.formatSDCard(object : CallbackWithNoParam {
                                override fun onSuccess() {
                                    emitter.onComplete()
                                }

                                override fun onFailure(error: IxtetoError?) {
                                    emitter.onError(Ixteto15Exception("formatSDCard", error))
                                }
                            })
                        }
                        .subscribeOn(Threads.ioScheduler)
                        .timeout(
                            10.seconds.inWholeSeconds,
                            TimeUnit.SECONDS,
                            Threads.defaultScheduler,
                            Completable.error(TimeoutException("formatSDCard"))
                        )
                }

                else -> Completable
                    .create { emitter ->
                        camera.formatFlashMemoryCard(object : CallbackWithNoParam {
                            override fun onSuccess() {
                                emitter.onComplete()
                            }

                            override fun onFailure(error: IxtetoError?) {
                                emitter.onError(Ixteto15Exception("formatFlashMemoryCard", error))
                            }
                        })
                    }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10.seconds.inWholeSeconds,
                        TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException("formatFlashMemoryCard"))
                    )
            }
        }

    // Resolution
    private val currentResolution = BehaviorRelay.createDefault(Optional<VideoResolutionAndFps>())

    /**
     * Cached exactly like initialRatio. The NullPointerException and timeout messages use the name
     * "getVideoResolution".
     */
    private val initialResolution =
        Single
            .create<VideoResolutionAndFps> { emitter ->
                camera.getVideoResolutionAndFrameRate(object : CallbackWithOneParam<VideoResolutionAndFps> {
                    override fun onSuccess(result: VideoResolutionAndFps?) {
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else {
                            emitter.onError(NullPointerException("getVideoResolution"))
                        }
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception("getVideoResolution", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10.seconds.inWholeSeconds,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getVideoResolution"))
            )
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Uses the same merge as photoAspectRatio: the last resolution confirmed by setVideoResolution
     * wins over the cached camera reading.
     */
    override val videoResolution =
        Observable.combineLatest(
            currentResolution,
            initialResolution
        ) { currentResolution, initialResolution ->
            val (value) = currentResolution
            value ?: initialResolution
        }

    /**
     * The SDK listener is cleared first, so no further info updates arrive. The eager subscription
     * is then disposed, and its cancellable removes its callback from tagToCallbacks. Superclass
     * cleanup runs last.
     */
    override fun destroy() {
        camera.setInfoListener(null)
        rxDisposable.dispose()
        super.destroy()
    }
}
