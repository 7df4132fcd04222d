package com.selbenex.evidencemedia.ui.upload

import android.widget.ImageView

import androidx.lifecycle.viewModelScope

import coil3.request.ImageRequest
import coil3.request.target

import com.selbenex.evidencemedia.model.ui.UploadInfo
import com.selbenex.evidencemedia.model.ui.ViewUploadItem
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.evidencemedia.service.upload.UploadService
import com.selbenex.evidencemedia.ui.AbstractViewModel
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.media.MediaItem

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Function6

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

class UploadViewModel : AbstractViewModel() {

    /**
     * combineLatest emits nothing until every one of these sources has emitted at least once.
     */
    private val doneItems = getKoin().rootScope.get<UploadService>().doneItems
    private val failItems = getKoin().rootScope.get<UploadService>().failItems
    private val pendingItems = getKoin().rootScope.get<UploadService>().pendingItems

    /**
     * Retry is offered only once nothing is pending and at least one item failed, so it never
     * shows during an active upload.
     */
    val retryVisible = Observable.combineLatest(
        pendingItems,
        failItems,
        BiFunction<List<UploadItem>, List<UploadItem>, Boolean> { pending, fail ->
            pending.isEmpty() && fail.isNotEmpty()
        }
    ).toDistinctLiveData()

    /**
     * The UploadInfo combines the following values from different observables together:
     *   A) done - the number of upload items that were successfully uploaded
     *   B) fail - the number of upload items that failed
     *   C) pending - the number of pending upload items
     *   D) total - the total byte count reported by the upload service
     *   E) download - the downloaded byte count reported by the upload service
     *   F) upload - the uploaded byte count reported by the upload service
     */
    val uploadInfo = Observable.combineLatest(
        doneItems.map { it.size },
        failItems.map { it.size },
        pendingItems.map { it.size },
        getKoin().rootScope.get<UploadService>().totalBytes,
        getKoin().rootScope.get<UploadService>().downloadBytes,
        getKoin().rootScope.get<UploadService>().uploadBytes,
        Function6<Int, Int, Int, Long, Long, Long, UploadInfo> { done, fail, pending, total, download, upload ->
            when {
                // The order sets priority: any pending item makes the state Active even if some
                // failed, and a failure outranks completed items. Idle is reached only when all
                // three lists are empty.
                pending > 0 -> UploadInfo.Active(total, download, upload, done, pending)
                fail > 0 -> UploadInfo.Error(total, download, upload)
                done > 0 -> UploadInfo.Complete(total, download, upload)
                else -> UploadInfo.Idle
            }
        }
    ).toDistinctLiveData()

    /**
     * Create a list of items that includes upload items with status, i.e. Done, Fail, Pending,
     * so a view can manage UI rendering
     * The list is sorted in descending order
     */
    val uploadItems =
        Observable.combineLatest(
            doneItems,
            failItems,
            pendingItems,
            Function3<List<UploadItem>, List<UploadItem>, List<UploadItem>, List<ViewUploadItem>> { done, fail, pending ->
                done.map { ViewUploadItem(it, ViewUploadItem.Status.Done) } +
                        fail.map { ViewUploadItem(it, ViewUploadItem.Status.Fail) } +
                        pending.map { ViewUploadItem(it, ViewUploadItem.Status.Pending) }
            }
        ).map { it.sortedDescending() }.toLiveData()

    /**
     * Asks the service to stop the upload.
     */
    fun cancelUpload() {
        getKoin().rootScope.get<UploadService>().cancel()
    }

    fun loadThumbnail(item: MediaItem, view: ImageView) {
        viewModelScope.launch {
            withContext(Threads.ioDispatcher) {
                val imageLoader = getKoin().rootScope.get<ImageLoaderHolder>().loader

                val thumbnail = try {
                    item.thumbnail().await()
                } catch (error: Throwable) {
                    // A failed thumbnail fetch skips the load silently, and the view keeps
                    // whatever it showed before.
                    return@withContext
                }

                val request = ImageRequest.Builder(view.context)
                    .data(thumbnail!!)
                    .target(view)
                    .build()

                // The request is built and run on the IO dispatcher rather than the main thread.
                imageLoader.execute(request)
            }
        }
    }

    /**
     * Restart the upload process.
     */
    fun retryUpload() {
        getKoin().rootScope.get<UploadService>().retry()
    }
    /**
     * Dismissing stops any running upload before the base teardown runs.
     */
    override fun dismiss() {
        cancelUpload()
        super.dismiss()
    }
}
