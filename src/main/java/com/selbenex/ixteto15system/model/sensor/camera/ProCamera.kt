/*
 * Wraps the SDK camera's callback methods as RxJava streams and exposes its settings, storage
 * state and zoom. Aspect ratio, save location and video resolution are each queried once and
 * cached, then merged with a relay holding the last value set successfully, so a change appears
 * without another query. One info-listener stream drives both storage state and work state, and
 * destroy detaches it. The helpers single, complete and observe turn one-shot and listener
 * callbacks into Single, Completable and Observable, subscribing on the io scheduler; single and
 * complete also add a timeout.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.XT705.XT705CameraInfo
import com.ixteto.common.camera.base.PhotoFormat
import com.ixteto.common.camera.media.PhotoAspectRatio
import com.ixteto.common.camera.media.SaveLocation
import com.ixteto.common.camera.media.VideoFormat
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.ixteto.common.error.IxtetoError
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data
import com.ixteto.sdk.camera.IxtetoXT705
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
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ProCamera(
    override val camera: IxtetoXT705
) : AbstractCamera(camera) {
    override val name = "Evo II Pro Camera"

    /**
     * Follows cameraMode: RecordVideo takes the ratio from the video resolution, and every other
     * mode from the photo aspect ratio; switchMap drops the previous inner stream on each mode
     * change.
     */
    override val aspectRatio = cameraMode.switchMap {
        when (it) {
            CameraMode.RecordVideo -> videoResolution.map(VideoResolutionAndFps::toAspectRatio)
            else -> photoAspectRatio.map(PhotoAspectRatio::toAspectRatio)
        }
    }

    /**
     * Shared by rxDisposable and storageState; each subscription adds its own callback under the
     * tag, and the SDK listener forwards each update to all of them.
     */
    private val cameraInfo = observe<XT705CameraInfo>("setInfoListener") { camera.setInfoListener(it) }

    /**
     * Subscribed at construction, so card status and work state follow every info update until
     * destroy disposes it.
     */
    private val rxDisposable = cameraInfo.subscribe {
        CameraXB015Data.instance().setFlashCardStatus(MmcCardStatus(it))
        setWorkState(it.workState)
    }

    /**
     * Starts empty, so photoAspectRatio falls back to the queried value until setPhotoAspectRatio
     * succeeds.
     */
    private val currentRatio = BehaviorRelay.createDefault(Optional<PhotoAspectRatio>())
    /**
     * backoff is applied before cache, so the query runs on first subscription and its result,
     * after any retries, is replayed to later subscribers.
     */
    private val initialRatio = single<PhotoAspectRatio>("getAspectRatio") { camera.getAspectRatio(it) }
    .backoff(Ixteto15Timeout.RETRY_MS)
    .cache()
    .toObservable()

    /**
     * Emits only once both sources have a value; a set ratio takes priority over the initial one,
     * e.g. initial A then a successful set to B emits B.
     */
    override val photoAspectRatio = Observable.combineLatest(currentRatio, initialRatio,
        BiFunction { current: Optional<PhotoAspectRatio>, initial: PhotoAspectRatio ->
            current.component1() ?: initial
        })

    private val initialLocation = single<SaveLocation>("getAlbumLocation") { camera.getAlbumLocation(it) }
    .backoff(Ixteto15Timeout.RETRY_MS)
    .cache()
    .toObservable()

    /**
     * Recomputed on every info update or location change; it waits until all three sources have
     * emitted.
     */
    override val storageState: Observable<Ixteto15StorageState> = Observable.combineLatest(cameraInfo, currentLocation, initialLocation,
        Function3 { info: XT705CameraInfo, location: Optional<SaveLocation>, initial: SaveLocation ->
            val saveLocation = location.component1() ?: initial
            // FLASH_CARD maps to Internal with the card's free and total space; any other location
            // maps to SdCard with free space only. Sizes arrive in megabytes and are converted to
            // bytes.
            if (saveLocation == SaveLocation.FLASH_CARD) {
                Ixteto15StorageState.Internal(
                    info.mmcFreeSpace.megabytesToBytes(),
                    info.mmcTotalSpace.megabytesToBytes(),
                    info.mmcState
                )
            }
            else {
                Ixteto15StorageState.SdCard(
                    info.getSDcardFreeSpace().megabytesToBytes(),
                    info.sdCardState
                )
            }
        })

    /**
     * Starts empty, so videoResolution uses the queried value until setVideoResolution succeeds.
     */
    private val currentResolution = BehaviorRelay.createDefault(Optional<VideoResolutionAndFps>())
    private val initialResolution = single<VideoResolutionAndFps>("getVideoResolution") {
        camera.getVideoResolutionAndFrameRate(it)
    }
    .backoff(Ixteto15Timeout.RETRY_MS)
    .cache()
    .toObservable()

    override val videoResolution = Observable.combineLatest(currentResolution, initialResolution,
        BiFunction { current: Optional<VideoResolutionAndFps>, initial: VideoResolutionAndFps ->
            current.component1() ?: initial
        })

    /**
     * The SDK listener is cleared before disposing, so no further info updates arrive; the base
     * class then cleans up.
     */
    override fun destroy() {
        camera.setInfoListener(null)
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * Read at once from the parameter range manager; if it or its ratio list is null, an empty
     * list is emitted.
     */
    override val supportedPhotoAspectRatios: Single<List<PhotoAspectRatio>> get() {
        val list = camera.parameterRangeManager?.photoAspectRatio?.toList() ?: emptyList()
        return Single.just(list)
    }

    /**
     * The nullable range is passed to toIntRange, which decides the result when no range is
     * present.
     */
    override val supportedZoomScales: Single<IntRange> get() {
        return Single.just(
            camera.parameterRangeManager?.digitalZoomScale.toIntRange()
        )
    }

    /**
     * Each access builds a new query with retry; unlike ratio and resolution, zoom is neither
     * cached nor merged with a relay.
     */
    override val zoomScale: Single<Int> get() {
        return single<Int>("getDigitalZoomScale") { camera.getDigitalZoomScale(it) }
        .backoff(Ixteto15Timeout.RETRY_MS)
    }

    /**
     * The relay changes only after the SDK reports success, so a failure or timeout leaves
     * photoAspectRatio as it was.
     */
    override fun setPhotoAspectRatio(ratio: PhotoAspectRatio): Completable {
        return complete("setAspectRatio") { camera.setAspectRatio(ratio, it) }
        .doOnComplete {
            currentRatio.accept(Optional(ratio))
        }
    }

    override val photoFormat: Single<PhotoFormat> get() {
        return single<PhotoFormat>("getPhotoFormat") { camera.getPhotoFormat(it) }
        .backoff(Ixteto15Timeout.RETRY_MS)
    }

    /**
     * take(1) reads one storage state, so formatting waits until info and both location sources
     * have emitted; SdCard formats the SD card, Internal the flash card.
     */
    override fun formatStorage(): Completable {
        return storageState.take(1).flatMapCompletable {
            if (it is Ixteto15StorageState.SdCard) {
                return@flatMapCompletable complete("formatSDCard") { callback ->
                    camera.formatSDCard(callback)
                }
            }
            else {
                return@flatMapCompletable complete("formatFlashMemoryCard") { callback ->
                    camera.formatFlashMemoryCard(callback)
                }
            }
        }
    }

    /**
     * currentLocation is updated only after the SDK confirms, which makes storageState switch
     * between Internal and SdCard.
     */
    override fun setStorageLocation(location: StorageLocation): Completable {
        return complete("setAlbumSaveLocation") {
            camera.setAlbumSaveLocation(
                location.toLocation(),
                it
            )
        }
        .doOnComplete {
            currentLocation.accept(Optional(location.toLocation()))
        }
    }

    override val videoFormat: Single<VideoFormat> get() {
        return single<VideoFormat>("getVideoFormat") { camera.getVideoFormat(it) }
        .backoff(Ixteto15Timeout.RETRY_MS)
    }

    /**
     * No stream is updated here; photoFormat queries the camera on each access, so it reads the
     * new format.
     */
    override fun setPhotoFormat(format: PhotoFormat): Completable {
        return complete("setPhotoFormat") { camera.setPhotoFormat(format, it) }
    }

    override fun setVideoFormat(format: VideoFormat): Completable {
        return complete("setVideoFormat") { camera.setVideoFormat(format, it) }
    }

    override fun setVideoResolution(resolution: VideoResolutionAndFps): Completable {
        return complete("setVideoResolution") {
            camera.setVideoResolutionAndFrameRate(
                resolution,
                it
            )
        }
        .doOnComplete {
            currentResolution.accept(Optional(resolution))
        }
    }

    /**
     * Uses a 5-second timeout in place of the 10-second default.
     */
    override fun setZoomScale(scale: Int): Completable {
        return complete("setDigitalZoomScale", 5) { camera.setDigitalZoomScale(scale, it) }
    }
}

/**
 * Adapts a one-shot callback to a Single: a null result fails with NullPointerException(tag), and
 * an SDK failure fails with Ixteto15Exception carrying the tag and error. With no callback within
 * timeout seconds, it fails with TimeoutException(tag).
 */
private fun <T : Any> single(
    tag: String,
    timeout: Long = 10,
    call: (CallbackWithOneParam<T>) -> Unit
): Single<T> {
    return Single.create<T> { emitter ->
        call(object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T?) {
                if (result == null) {
                    emitter.onError(NullPointerException(tag))
                    return
                }
                emitter.onSuccess(result)
            }

            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception(tag, error))
            }
        })
    }
    .subscribeOn(Threads.ioScheduler)
    .timeout(timeout, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException(tag)))
}

/**
 * Same as single for calls with no result; the tag labels both the failure and the timeout error.
 */
private fun complete(
    tag: String,
    timeout: Long = 10,
    call: (CallbackWithNoParam) -> Unit
): Completable {
    return Completable.create { emitter ->
        call(object : CallbackWithNoParam {
            override fun onSuccess() {
                emitter.onComplete()
            }

            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception(tag, error))
            }
        })
    }
    .subscribeOn(Threads.ioScheduler)
    .timeout(timeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException(tag)))
}

/**
 * Each subscription adds its callback to the tag's set in tagToCallbacks and calls register again,
 * replacing the SDK listener with a dispatcher that sends each result or error to every callback
 * in that set.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any> observe(
    tag: String,
    register: (CallbackWithOneParam<T>) -> Unit
): Observable<T> {
    return Observable.create<T> { emitter ->
        val callback = object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T) {
                emitter.onNext(result)
            }

            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception(tag, error))
            }
        }
        // The lock keeps two subscriptions from each creating a set for the same tag; the set is
        // concurrent, so removal and iteration need no lock.
        synchronized(tagToCallbacks) {
            tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(callback)
        }
        // Removal on dispose keeps later SDK events from reaching an emitter that is gone.
        emitter.setCancellable {
            tagToCallbacks[tag]?.remove(callback)
        }
        // The SDK holds a single listener, so it fans out to every callback registered under the tag
        register(object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T) {
                tagToCallbacks[tag]?.forEach {
                    (it as? CallbackWithOneParam<T>)?.onSuccess(result)
                }
            }

            override fun onFailure(error: IxtetoError?) {
                tagToCallbacks[tag]?.forEach {
                    it.onFailure(error)
                }
            }
        })
    }
    .subscribeOn(Threads.ioScheduler)
}
