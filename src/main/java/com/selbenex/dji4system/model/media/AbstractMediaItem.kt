/*
 * Wraps one SDK MediaFile as a MediaItem. Its metadata is read once, at construction. Delete,
 * preview and thumbnail are passed to the DpsMediaManager. Download turns the SDK's listener
 * callbacks into a Completable that runs on a single-thread scheduler and reports byte progress
 * through onDownload. It stops the SDK fetch when the subscriber disposes.
 */
package com.selbenex.dji4system.model.media

import android.graphics.Bitmap
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.media.MediaItem
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.media.MediaFile
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class AbstractMediaItem(
        private val mediaFile: MediaFile,
        private val mediaManager: DpsMediaManager
) : MediaItem, DpsComponent {

    override val id: String = mediaFile.fileName
    override val canDownload: Boolean = true
    /**
     * Uses the construction time when the SDK's creation date string cannot be parsed.
     */
    override val createdAt: Date =
            FORMATTER.parseOrNull(mediaFile.dateCreated)
                    ?: Date()

    override val mediaType: String = mediaFile.mediaType.displayName
    override val size: Long = mediaFile.fileSize

    override fun delete(): Completable =
            mediaManager.deleteMedia(mediaFile)

    override fun download(parent: File,
                          target: File,
                          onDownload: (Long) -> Unit): Completable {
        // Counts the bytes already reported to onDownload; the rate handler and the success
        // handler together bring the reported total to size.
        var running = 0L
        val scheduler = Schedulers.single()
        return Completable.create { emitter ->
            val callback = CommonCallbacks.CompletionCallback<DJIError> { error ->
                if (error == null) {
                    emitter.onComplete()
                } else {
                    emitter.onError(DpsException("fetchFileData", error))
                }
            }
            mediaFile.fetchFileData(parent, target.nameWithoutExtension, object : AbstractDownloadListener<String>() {

                override fun onRateUpdate(total: Long, current: Long, perSize: Long) {
                    // Reports a chunk only while the running sum stays below total and leaves the
                    // rest for onSuccess; for total 1000 and chunks of 400, the first two chunks
                    // are reported and the third is not.
                    if (running + perSize < total) {
                        running += perSize
                        onDownload(perSize)
                    }
                }

                override fun onSuccess(value: String) {
                    // Move a file saved with the lower-cased extension to the target path
                    if (!target.exists()) {
                        // For target /a/IMG_1.JPG this renames /a/IMG_1.jpg into place; a path
                        // with no dot gives an empty prefix.
                        val path = target.path
                        val prefix = path.substringBeforeLast(".", "")
                        val suffix = target.extension.lowercase()
                        File("$prefix.$suffix").renameTo(target)
                    }
                    // A missing or empty file counts as a failure even though the SDK called
                    // onSuccess, because length() is 0 in both cases.
                    if (target.length() == 0L) {
                        callback.onResult(DJIError.COMMON_EXECUTION_FAILED)
                    } else {
                        when {
                            // Brings progress up to size, so in the example above the last 200
                            // bytes are reported here.
                            running < size -> onDownload(size - running)
                        }
                        callback.onResult(null)
                    }
                }

                override fun onFailure(error: DJIError) {
                    callback.onResult(error)
                }
            })
        }
                .subscribeOn(scheduler)
                .timeout(Long.MAX_VALUE, TimeUnit.SECONDS, scheduler,
                        Completable.error(TimeoutException("fetchFileData")))
                .backoff(100)
                .doOnDispose {
                    // Disposing the subscription cancels the SDK transfer, so an abandoned
                    // download does not keep running.
                    mediaFile.stopFetchingFileData(null)
                }
    }

    override fun preview(): Single<Bitmap> =
            mediaManager.getPreview(mediaFile)

    override fun thumbnail(): Single<Bitmap> =
            mediaManager.getThumbnail(mediaFile)

    private companion object {

        val FORMATTER = DateFormatter("yyyy-MM-dd HH:mm:ss")
    }
}
