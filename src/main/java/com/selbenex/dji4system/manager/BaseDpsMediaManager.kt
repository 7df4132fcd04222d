/*
 * Wraps the DJI MediaManager in RxJava types. The internal-storage and SD-card file lists are held
 * in relays and merged into one stream of media items, and video playback state is pushed in by
 * the SDK listener. Each callback-style SDK call becomes a Completable or Single that fails with a
 * TimeoutException after ten seconds. A refresh suspends the fetch scheduler and drops its tasks,
 * then refreshes internal storage (when supported) or the SD card. The file-list state pipelines
 * carry the sequence on each time a list leaves SYNCING, and it ends by resuming the scheduler.
 * Call destroy to release the listeners and subscriptions.
 */
package com.selbenex.dji4system.manager

import android.graphics.Bitmap
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toMediaItem
import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.pilotkit.model.media.MediaItem
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJICameraError
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks.CompletionCallback
import dji.common.util.CommonCallbacks.CompletionCallbackWithTwoParam
import dji.sdk.media.FetchMediaTask
import dji.sdk.media.FetchMediaTaskContent
import dji.sdk.media.MediaFile
import dji.sdk.media.MediaFile.VideoPlaybackStatus
import dji.sdk.media.MediaManager
import dji.sdk.media.MediaManager.FileListState
import dji.sdk.media.MediaManager.FileListStateListener
import dji.sdk.media.MediaManager.VideoPlaybackState
import dji.sdk.media.MediaManager.VideoPlaybackStateListener
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * isInternalSupported picks where refreshItems starts. When true it starts from internal storage
 * and reaches the SD card afterwards. When false it goes straight to the SD card.
 */
class BaseDpsMediaManager(
    private val mediaManager: MediaManager,
    private val isInternalSupported: Boolean
) : DpsComponent, DpsMediaManager, VideoPlaybackStateListener {

    /**
     * Last snapshot of the internal-storage list. It starts empty so that mediaItems can emit
     * before any refresh has run.
     */
    private val internalFiles = BehaviorRelay.createDefault<List<MediaFile>>(emptyList())
    /**
     * Collects every FileListState the SDK reports for internal storage. It has no initial value,
     * so the pairing pipeline waits for two real reports before it acts.
     */
    private val internalState = BehaviorRelay.create<FileListState>()
    private val internalListener = FileListStateListener {
        internalState.accept(it)
    }
    /**
     * The SD-card counterpart of internalFiles, kept separately so each list can be re-published
     * on its own.
     */
    private val sdCardFiles = BehaviorRelay.createDefault<List<MediaFile>>(emptyList())
    private val sdCardState = BehaviorRelay.create<FileListState>()
    private val sdCardListener = FileListStateListener {
        sdCardState.accept(it)
    }
    /**
     * Read once, when the object is constructed.
     */
    override val playbackSupported = mediaManager.isVideoPlaybackSupported

    /**
     * Both relays have defaults, so this emits an empty list at once. Each later change re-maps
     * the concatenation, internal files first, and mapNotNull drops any file that toMediaItem
     * turns into null.
     */
    override val mediaItems: Observable<List<MediaItem>> = Observable
        .combineLatest(internalFiles, sdCardFiles, { i, s -> (i + s).mapNotNull { it.toMediaItem(this) } })

    /**
     * Starts at STOPPED so subscribers always receive a status. videoTime has no initial value
     * until the SDK reports a position.
     */
    override val videoState = BehaviorRelay.createDefault(VideoPlaybackStatus.STOPPED)
    override val videoTime = BehaviorRelay.create<Float>()

    // Pairs of consecutive states: react when the previous state was SYNCING
    private val rxDisposable: CompositeDisposable = CompositeDisposable(
        internalState
            .buffer(2, 1)
            .switchMapCompletable { (previous) ->
                when (previous) {
                    // With buffer(2, 1), reports UP_TO_DATE, SYNCING, UP_TO_DATE give the pairs
                    // [UP_TO_DATE, SYNCING] and [SYNCING, UP_TO_DATE]. Only the second pair starts
                    // the SD-card step. switchMapCompletable drops a step still in progress when a
                    // newer pair arrives.
                    FileListState.SYNCING -> refreshSdCard()
                        .onErrorResumeNext { resumeFetch() }
                        .onErrorComplete()
                    else -> Completable.complete()
                }
            }
            .subscribe(),
        sdCardState
            .buffer(2, 1)
            .switchMapCompletable { (previous) ->
                when (previous) {
                    // Finishing an SD-card sync ends the refresh sequence.
                    FileListState.SYNCING -> {
                        // updateInternal and updateSdCard run as soon as the pair arrives. Only
                        // resumeFetch is the Completable that switchMapCompletable subscribes to.
                        updateInternal()
                        updateSdCard()
                        resumeFetch().onErrorComplete()
                    }
                    else -> Completable.complete()
                }
            }
            .subscribe()
    )

    init {
        mediaManager.addMediaUpdatedVideoPlaybackStateListener(this)
        mediaManager.addUpdateStorageLocationListener(SettingsDefinitions.StorageLocation.INTERNAL_STORAGE, internalListener)
        mediaManager.addUpdateStorageLocationListener(SettingsDefinitions.StorageLocation.SDCARD, sdCardListener)
        // Keeps the fetch scheduler running after one failed task, so a failed preview or
        // thumbnail does not stall the fetches queued behind it.
        mediaManager.scheduler.setSuspendAfterSingleFetchTaskFailure(false)
    }

    /**
     * The SDK call runs on the shared single-thread scheduler. If neither callback fires within 10
     * seconds, the result is a TimeoutException. ignoreElement discards the success pair, so
     * callers see only completion or an error.
     */
    override fun deleteMedia(file: MediaFile): Completable = Single
        .create<Pair<Any?, Any?>> { emitter ->
            mediaManager.deleteFiles(listOf(file), object : CompletionCallbackWithTwoParam<List<MediaFile>, DJICameraError> {
                override fun onSuccess(first: List<MediaFile>?, second: DJICameraError?) {
                    when {
                        // A null file list ends the Single with a NullPointerException. The other
                        // branches turn a camera error into a DpsException or emit a success pair.
                        first == null -> emitter.onError(NullPointerException())
                        first is DJIError -> emitter.onError(DpsException("deleteFiles", first))
                        second is DJIError -> emitter.onError(DpsException("deleteFiles", second))
                        else -> emitter.onSuccess(Pair(first, second))
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("deleteFiles", error))
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Single.error(TimeoutException("deleteFiles"))
        )
        .ignoreElement()

    /**
     * If the scheduler cannot be suspended, the refresh never starts, and the error or timeout
     * from clearTasks reaches the caller.
     */
    override fun refreshItems(): Completable = clearTasks().andThen(
        (if (isInternalSupported) refreshInternal() else refreshSdCard())
            .onErrorResumeNext { e -> resumeFetch().onErrorComplete().andThen(Completable.error(e)) }
    )

    private fun refreshInternal(): Completable = Single
        .just(mediaManager)
        .flatMapCompletable { manager ->
            if (manager.internalStorageFileListState == FileListState.UP_TO_DATE) {
                updateInternal()
                refreshSdCard()
            } else {
                // This only asks the SDK to refresh. It completes when the request is accepted or
                // rejected. The SD-card step then comes from the internalState pipeline once the
                // list reports leaving SYNCING.
                Completable
                    .create { emitter ->
                        manager.refreshFileListOfStorageLocation(SettingsDefinitions.StorageLocation.INTERNAL_STORAGE, object : CompletionCallback<DJIError> {
                            override fun onResult(error: DJIError?) {
                                when (error) {
                                    null -> emitter.onComplete()
                                    else -> emitter.onError(DpsException("refreshFileListOfStorageLocation", error))
                                }
                            }
                        })
                    }
                    .subscribeOn(Schedulers.single())
                    .timeout(
                        10,
                        TimeUnit.SECONDS,
                        Schedulers.single(),
                        Completable.error(TimeoutException("refreshFileListOfStorageLocation"))
                    )
            }
        }

    private fun refreshSdCard(): Completable = Single
        .just(mediaManager)
        .flatMapCompletable { manager ->
            if (manager.sdCardFileListState == FileListState.UP_TO_DATE) {
                updateSdCard()
                resumeFetch()
            } else {
                // When the list is not current, the final update and the scheduler resume come
                // from the sdCardState pipeline after the list leaves SYNCING.
                Completable
                    .create { emitter ->
                        manager.refreshFileListOfStorageLocation(SettingsDefinitions.StorageLocation.SDCARD, object : CompletionCallback<DJIError> {
                            override fun onResult(error: DJIError?) {
                                when (error) {
                                    null -> emitter.onComplete()
                                    else -> emitter.onError(DpsException("refreshFileListOfStorageLocation", error))
                                }
                            }
                        })
                    }
                    .subscribeOn(Schedulers.single())
                    .timeout(
                        10,
                        TimeUnit.SECONDS,
                        Schedulers.single(),
                        Completable.error(TimeoutException("refreshFileListOfStorageLocation"))
                    )
            }
        }

    private fun updateInternal() {
        // A null snapshot is published as an empty list, so subscribers never receive null.
        internalFiles.accept(mediaManager.internalStorageFileListSnapshot ?: emptyList())
    }

    private fun updateSdCard() {
        sdCardFiles.accept(mediaManager.sdCardFileListSnapshot ?: emptyList())
    }

    /**
     * Called by the SDK for each playback update. It pushes status and position separately, so a
     * subscriber to one relay may run before the other has updated.
     */
    override fun onUpdate(state: VideoPlaybackState) {
        videoState.accept(state.playbackStatus)
        videoTime.accept(state.playingPosition)
    }

    /**
     * Same pattern as every SDK wrapper here. The call is made on the shared single-thread
     * scheduler, a null error completes, and a non-null error becomes a DpsException named after
     * the call. If the callback has not fired within 10 seconds, the timeout fallback emits a
     * TimeoutException with the same name.
     */
    override fun playVideo(file: MediaFile): Completable = Completable
        .create { emitter ->
            mediaManager.playVideoMediaFile(file, object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("playVideoMediaFile", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("playVideoMediaFile"))
        )

    /**
     * Pause has no return type written out, so it is inferred as the Completable built below.
     */
    override fun pauseVideo() = Completable
        .create { emitter ->
            mediaManager.pause(object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("pause", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("pause"))
        )

    override fun resumeVideo(): Completable = Completable
        .create { emitter ->
            mediaManager.resume(object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("resume", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("resume"))
        )

    /**
     * The position is passed to moveToPosition unchanged. The range it accepts is left to the SDK.
     */
    override fun scrubVideo(position: Float): Completable = Completable
        .create { emitter ->
            mediaManager.moveToPosition(position, object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("moveToPosition", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("moveToPosition"))
        )

    override fun stopVideo(): Completable = Completable
        .create { emitter ->
            mediaManager.stop(object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("stop", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("stop"))
        )

    /**
     * Suspends the fetch scheduler. Tasks are removed only after the suspend succeeds.
     */
    override fun clearTasks(): Completable = Completable
        .create { emitter ->
            mediaManager.scheduler.suspend(object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("suspend", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("suspend"))
        )
        .doOnComplete {
            // Runs only on success. An error or timeout from suspend leaves the queued tasks in
            // place.
            mediaManager.scheduler.removeAllTasks()
        }

    /**
     * The state pipelines are disposed first, so list-state reports arriving during teardown
     * cannot start further refresh steps.
     */
    override fun destroy() {
        rxDisposable.dispose()
        mediaManager.removeMediaUpdatedVideoPlaybackStateListener(this)
        mediaManager.removeFileListStateCallback(internalListener)
        mediaManager.removeFileListStateCallback(sdCardListener)
        mediaManager.exitMediaDownloading()
        mediaManager.scheduler.removeAllTasks()
    }

    /**
     * Re-publishes the list that holds the file. Subscribers to mediaItems then rebuild their
     * items and pick up data loaded into that MediaFile. A file found in both lists is
     * re-published through internalFiles only.
     */
    private fun updateFiles(file: MediaFile) {
        val internal = internalFiles.value ?: return
        val sdCard = sdCardFiles.value ?: return
        when {
            // The same list instance is emitted again. BehaviorRelay does not filter repeats, so
            // combineLatest still fires.
            internal.contains(file) -> internalFiles.accept(internal)
            sdCard.contains(file) -> sdCardFiles.accept(sdCard)
        }
    }

    /**
     * A cached preview is returned at once. Otherwise a fetch task is queued, and retry(1)
     * re-subscribes once after a failure, which builds and queues a fresh task.
     */
    override fun getPreview(mediaFile: MediaFile): Single<Bitmap> {
        return when {
            mediaFile.preview != null -> Single.just(mediaFile.preview)
            else -> Single
                .create<Bitmap> { emitter ->
                    val task = FetchMediaTask(mediaFile, FetchMediaTaskContent.PREVIEW) { f, _, error ->
                        when (error) {
                            null -> {
                                emitter.onSuccess(f.preview)
                                // Runs after the value is emitted, so mediaItems subscribers see
                                // the loaded preview on their next emission.
                                updateFiles(f)
                            }
                            else -> {
                                emitter.onError(DpsException("fetchPreview", error))
                                log.e("fetch failed $error")
                            }
                        }
                    }
                    // moveTaskToNext puts the task at the front of the scheduler's queue, so it
                    // runs ahead of earlier fetches once the scheduler is running.
                    mediaManager.scheduler.moveTaskToNext(task)
                }
                .retry(1)
        }
    }

    /**
     * Works like getPreview, except a successful fetch does not call updateFiles, so mediaItems is
     * not re-emitted when a thumbnail arrives.
     */
    override fun getThumbnail(mediaFile: MediaFile): Single<Bitmap> {
        return when {
            mediaFile.thumbnail != null -> Single.just(mediaFile.thumbnail)
            else -> Single
                .create<Bitmap> { emitter ->
                    val task = FetchMediaTask(mediaFile, FetchMediaTaskContent.THUMBNAIL) { f, _, error ->
                        when (error) {
                            null -> emitter.onSuccess(f.thumbnail)
                            else -> {
                                emitter.onError(DpsException("fetchThumbnail", error))
                                log.e("fetch failed $error")
                            }
                        }
                    }
                    mediaManager.scheduler.moveTaskToNext(task)
                }
                .retry(1)
        }
    }

    /**
     * Resumes the fetch scheduler that clearTasks suspended. It is reached at the end of either
     * refresh path, letting queued preview and thumbnail tasks run again.
     */
    private fun resumeFetch(): Completable = Completable
        .create { emitter ->
            mediaManager.scheduler.resume(object : CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("resume", error))
                    }
                }
            })
        }
        .subscribeOn(Schedulers.single())
        .timeout(
            10,
            TimeUnit.SECONDS,
            Schedulers.single(),
            Completable.error(TimeoutException("resume"))
        )
}
