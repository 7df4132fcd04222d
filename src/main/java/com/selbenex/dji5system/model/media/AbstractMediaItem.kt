/*
 * Adapts an SDK MediaFile to the MediaItem interface, taking its id and metadata from the file's
 * name, date, type and size. Downloads stream the original file from the camera into a target file
 * through a listener and report byte counts as chunks arrive. Deletion goes through the SDK
 * MediaManager singleton, while preview and thumbnail go to the injected Dji5MediaManager.
 * Download and delete both return Completables, so the caller decides when work starts and can
 * cancel it.
 */
package com.selbenex.dji5system.model.media

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.common.extension.empty
import com.selbenex.dji5system.common.extension.toDate
import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.datacenter.media.MediaFile
import dji.v5.manager.datacenter.media.MediaManager
import io.reactivex.rxjava3.core.Completable
import okio.BufferedSink
import okio.buffer
import okio.sink
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class AbstractMediaItem(
    override val location: StorageLocation,
    internal val mediaFile: MediaFile,
    private val mediaManager: Dji5MediaManager
) : MediaItem {
    override val id = mediaFile.fileName
    override val canDownload = true
    override val createdAt = mediaFile.date.toDate()
    override val mediaType = mediaFile.fileType.name
    override val size = mediaFile.fileSize

    /**
     * onDownload gets each chunk's byte count, not a running total. For example, chunks of 4096
     * and 1024 bytes produce two calls: 4096, then 1024.
     */
    override fun download(parent: File, target: File, onDownload: (Long) -> Unit): Completable {
        // The listener callbacks and doFinally share this, so the file is closed on completion,
        // failure or disposal. It stays null until onStart.
        var sink: BufferedSink? = null
        return Completable
            .create { emitter ->
                // Pull the whole original file, starting at offset 0
                mediaFile.pullOriginalMediaFileFromCamera(0, object : AbstractMediaFileDownloadListener() {
                    override fun onStart() {
                        // The target file is opened only once the camera starts sending, so a pull
                        // that fails before onStart creates no file.
                        sink = target.sink().buffer()
                    }

                    override fun onRealtimeDataUpdate(data: ByteArray, position: Long) {
                        // Each chunk is appended in arrival order, then its length is reported.
                        sink?.write(data)
                        onDownload(data.size.toLong())
                    }

                    override fun onFinish() {
                        sink?.close()
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IDJIError) {
                        sink?.close()
                        emitter.onError(Dji5Exception("pullOriginalMediaFileFromCamera", error))
                    }
                })
            }
            .doFinally {
                // This covers disposal, where neither onFinish nor onFailure runs. Closing again
                // after those is a no-op for an Okio sink.
                sink?.close()
            }
            .doOnDispose {
                // On disposal, the camera is also told to stop the pull, so no more data arrives
                // after the subscriber is gone.
                mediaFile.stopPullOriginalMediaFileFromCamera(empty())
            }
    }

    override fun preview() = mediaManager.getPreview(mediaFile)
    override fun thumbnail() = mediaManager.getThumbnail(mediaFile)

    /**
     * Deletes only this file, on the io scheduler. If the SDK gives no answer within 10 seconds,
     * the Completable fails with TimeoutException("delete").
     */
    override fun delete() =
        Completable
            .create { emitter ->
                MediaManager.getInstance().deleteMediaFiles(
                    listOf(mediaFile),
                    object : CommonCallbacks.CompletionCallback {
                        override fun onSuccess() {
                            emitter.onComplete()
                        }

                        override fun onFailure(error: IDJIError) {
                            emitter.onError(Dji5Exception("delete", error))
                        }
                    }
                )
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("delete")))
}
