/*
 * Wraps the SDK's MediaManager singleton as an Rx media manager for one camera. openManager waits
 * for the camera's storage state and for any release to finish. It then sets the data source,
 * feeds SDK list states into fileListState and enables the manager. mediaItems emits a
 * newest-first list whenever fileListState reaches UP_TO_DATE or the storage location changes, and
 * refreshItems causes that by pulling the list. Previews and thumbnails are fetched on the IO
 * scheduler with a 10-second timeout and kept by file name in LRU caches; closeManager disables,
 * empties the caches and releases the SDK once no list update is running.
 */
package com.selbenex.dji5system.manager

import android.graphics.Bitmap
import android.util.LruCache

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.common.extension.toCameraStorageLocation
import com.selbenex.dji5system.common.extension.toDate
import com.selbenex.dji5system.common.extension.toMediaItem
import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.media.MediaItem
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.file.FileListRequestTimeOrderType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.datacenter.media.MediaFile
import dji.v5.manager.datacenter.media.MediaFileListDataSource
import dji.v5.manager.datacenter.media.MediaFileListState
import dji.v5.manager.datacenter.media.MediaManager
import dji.v5.manager.datacenter.media.PullMediaFileListParam

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.zipWith

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BaseDji5MediaManager(private val camera: Dji5Camera) : Dji5MediaManager {
    // region PROPERTIES
    override val playbackSupported: Boolean = false

    /**
     * Starts at UNKNOWN, so the filters that skip UPDATING pass at once before the SDK has
     * reported anything.
     */
    private val fileListState = BehaviorRelay.createDefault(MediaFileListState.UNKNOWN)
    /**
     * The relay only holds the cache, which is read through value; up to 10 previews are kept,
     * keyed by file name, against 50 thumbnails below.
     */
    private val idToPreviews = BehaviorRelay.createDefault(LruCache<String, Bitmap>(10))
    private val idToThumbnails = BehaviorRelay.createDefault(LruCache<String, Bitmap>(50))
    /**
     * True from the start of closeManager until the release step ends or disable fails;
     * openManager waits for false, so enabling never starts while a release is pending.
     */
    internal val isReleasing = BehaviorRelay.createDefault(false)

    // endregion
    // region MANAGER
    override val mediaItems: Observable<List<MediaItem>> = Observable.combineLatest(
        fileListState.filter { it == MediaFileListState.UP_TO_DATE }, camera.storageState.map { it.location }
    ) { _, location ->
        MediaManager.getInstance().mediaFileListData.data.sortedByDescending { it.date.toDate() }.mapNotNull {
            // The list is read from the SDK singleton, not from the emitted state, and files for
            // which toMediaItem yields null are dropped.
            it.toMediaItem(location, this)
        }
    }

    /**
     * Holds the release subscription made in closeManager; clearing it disposes that subscription,
     * whose doFinally then resets isReleasing.
     */
    private val rxDisposable = CompositeDisposable()

    override fun clearTasks() = Completable.create { emitter ->
        rxDisposable.clear()
        emitter.onComplete()
    }

    override fun closeManager() = Completable.create { emitter ->
        val callback = emitter.completionCallback("disable")
        // Set before disable so that an openManager subscribed during closing waits for the
        // release.
        isReleasing.accept(true)
        MediaManager.getInstance().disable(callback)
    }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("disable"))).doOnError {
        // Resets the flag when disable fails or times out, otherwise openManager would wait
        // forever.
        isReleasing.accept(false)
    }.doOnComplete {
        // The caches are emptied only after disable succeeded.
        idToPreviews.value?.evictAll()
        idToThumbnails.value?.evictAll()

        // Release only once no file list update is running
        val disposable = fileListState
            .filter { it != MediaFileListState.UPDATING }
            .take(1)
            .doOnNext {
                // Runs once, on the first state that is not UPDATING, which may be the relay's
                // current value.
                MediaManager.getInstance().removeAllMediaFileListStateListener()
                MediaManager.getInstance().release()
            }
            .ignoreElements()
            .doFinally {
                rxDisposable.clear()
                isReleasing.accept(false)
            }
            .subscribe()
        rxDisposable += disposable
    }

    /**
     * zipWith pairs the first storage state with the first moment isReleasing is false, so nothing
     * is set up until both have arrived.
     */
    override fun openManager() = camera.storageState.take(1).zipWith(isReleasing.filter { !it }.take(1)).flatMapCompletable {
        MediaManager.getInstance().setMediaFileDataSource(MediaFileListDataSource.Builder().setLocation(it.first.location.toCameraStorageLocation()).setIndexType(ComponentIndexType.find(camera.index)).build())
        // Registered before enable so states reported while enabling already reach fileListState.
        MediaManager.getInstance().addMediaFileListStateListener { state -> fileListState.accept(state) }
        // onErrorComplete swallows enable failures and timeouts, so openManager completes even
        // when enabling failed.
        Completable.create { emitter ->
            MediaManager.getInstance().enable(emitter.completionCallback("enable"))
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("enable"))).onErrorComplete()
    }

    /**
     * Waits for a state other than UPDATING, so a pull is not started while an update is running.
     */
    override fun refreshItems() = fileListState.filter { it != MediaFileListState.UPDATING }.firstElement().flatMapCompletable {
        Completable.create { emitter ->
            MediaManager.getInstance().pullMediaFileListFromCamera(PullMediaFileListParam.Builder().orderType(FileListRequestTimeOrderType.NEW_FIRST).build(), emitter.completionCallback("pullMediaFileListFromCamera"))
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("pullMediaFileListFromCamera")))
    }

    override fun getPreview(mediaFile: MediaFile): Single<Bitmap> {
        // The cache is checked when getPreview is called, not on subscribe; a miss pulls from the
        // camera and stores the bitmap on success.
        idToPreviews.value?.get(mediaFile.fileName)?.let { return Single.just(it) }
        return Single.create<Bitmap> { emitter ->
            mediaFile.pullPreviewFromCamera(emitter.bitmapCallback("pullPreviewFromCamera"))
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("pullPreviewFromCamera"))).doOnSuccess {
            idToPreviews.value?.put(mediaFile.fileName, it)
        }
    }

    override fun getThumbnail(mediaFile: MediaFile): Single<Bitmap> {
        idToThumbnails.value?.get(mediaFile.fileName)?.let { return Single.just(it) }
        return Single.create<Bitmap> { emitter ->
            mediaFile.pullThumbnailFromCamera(emitter.bitmapCallback("pullThumbnailFromCamera"))
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("pullThumbnailFromCamera"))).retry(1).doOnSuccess {
            idToThumbnails.value?.put(mediaFile.fileName, it)
        }
    }
    // endregion
}

/**
 * Bridges the SDK completion callback to the emitter, wrapping a failure with the tag that names
 * the call.
 */
private fun CompletableEmitter.completionCallback(tag: String): CommonCallbacks.CompletionCallback =
    object : CommonCallbacks.CompletionCallback {
        override fun onSuccess() {
            this@completionCallback.onComplete()
        }

        override fun onFailure(error: IDJIError) {
            this@completionCallback.onError(Dji5Exception(tag, error))
        }
    }

private fun SingleEmitter<Bitmap>.bitmapCallback(tag: String): CommonCallbacks.CompletionCallbackWithParam<Bitmap> =
    object : CommonCallbacks.CompletionCallbackWithParam<Bitmap> {
        override fun onSuccess(value: Bitmap?) {
            // A null bitmap becomes a NullPointerException carrying the tag, so the Single never
            // succeeds with null.
            if (value == null) {
                this@bitmapCallback.onError(NullPointerException(tag))
                return
            }
            this@bitmapCallback.onSuccess(value)
        }

        override fun onFailure(error: IDJIError) {
            this@bitmapCallback.onError(Dji5Exception(tag, error))
        }
    }
