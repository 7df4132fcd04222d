/*
 * Runs a batch of media uploads one item at a time: each item is copied into a private cache
 * folder, posted through the upload API, and then either deleted or hidden, depending on a stored
 * setting. Byte relays report progress, and three list relays track which items are pending, done
 * or failed. Both submit and retry feed start, and each new run, as well as cancel, first disposes
 * the previous chain through the shared CompositeDisposable.
 */
package com.selbenex.evidencemedia.service.upload

import android.content.Context

import com.selbenex.evidencemedia.api.UploadApi
import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.evidencemedia.service.select.SelectService
import com.selbenex.evidencemedia.storage.AxonDefault
import com.selbenex.pilotkit.common.extension.add
import com.selbenex.pilotkit.common.extension.addAll
import com.selbenex.pilotkit.common.extension.clear
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.remove
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.media.MediaItem
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.io.File

class BaseUploadService(
    private val axonDefault: AxonDefault,
    private val prepareService: PrepareService,
    private val selectService: SelectService,
    private val uploadApi: UploadApi,
    context: Context
) : EvidenceComponent, UploadService {

    /**
     * Working folder that holds one copied file per item, named by the media item id; start wipes
     * and recreates it before each batch.
     */
    internal val directory: File = File(context.cacheDir, "evidencemedia")

    override val totalBytes = BehaviorRelay.createDefault(0L)

    override val downloadBytes = BehaviorRelay.createDefault(0L)

    override val uploadBytes = BehaviorRelay.createDefault(0L)

    override val pendingItems = BehaviorRelay.createDefault<MutableList<UploadItem>>(mutableListOf())

    override val doneItems = BehaviorRelay.createDefault<MutableList<UploadItem>>(mutableListOf())

    override val failItems = BehaviorRelay.createDefault<MutableList<UploadItem>>(mutableListOf())

    /**
     * Progress callbacks receive byte deltas and add them to the running totals; start resets both
     * totals to zero, so they count only the current batch.
     */
    private val onDownload: (Long) -> Unit = { downloadBytes.accept((downloadBytes.value ?: 0L) + it) }

    private val onUpload: (Long) -> Unit = { uploadBytes.accept((uploadBytes.value ?: 0L) + it) }

    private val rxDisposable = CompositeDisposable()

    /**
     * Disposing stops the running chain, so pending items would otherwise never reach done or
     * failed; moving them to the failed list makes them available to retry.
     */
    override fun cancel() {
        rxDisposable.clear()
        pendingItems.value?.let { failItems.addAll(it) }
        pendingItems.clear()
    }

    override fun retry() {
        // The failed list is copied before the relays are cleared, so the restart gets the
        // snapshot rather than an emptied list; done items from the earlier run are kept.
        failItems.value?.toList()?.also {
            rxDisposable.clear()
            pendingItems.clear()
            failItems.clear()
            rxDisposable += start(it).execute()
        }
    }

    override fun submit(
        mediaItems: List<MediaItem>,
        externalId: String,
        title: String,
        categories: List<Category>,
        device: Device
    ) {
        rxDisposable.clear()
        doneItems.clear()
        pendingItems.clear()
        failItems.clear()
        // Tasks held by the media manager are cleared first, then the chain waits for the first
        // logged-in session before building items; the list index becomes the contentId, and an
        // empty externalId or title becomes null.
        rxDisposable += selectService.mediaManager
            .take(1)
            .flatMapCompletable { (manager) -> manager?.clearTasks().orComplete() }
            .andThen(prepareService.session.ofType(Session.LoggedIn::class.java))
            .take(1)
            .flatMapCompletable { session ->
                start(mediaItems.mapIndexed { index, item ->
                    UploadItem(
                        file = File(directory, item.id),
                        session = session,
                        item = item,
                        contentId = index.toString(),
                        externalId = externalId.takeIf { it.isNotEmpty() },
                        assignedTitle = title.takeIf { it.isNotEmpty() },
                        categories = categories,
                        device = device
                    )
                })
            }
            .execute()
    }

    private fun delete(item: UploadItem): Completable =
        axonDefault.deleteAfterUpload
            .take(1)
            .flatMapCompletable { deleteAfterUpload ->
                when (deleteAfterUpload) {
                    // Only the first emitted setting is used; true removes the item, while any
                    // other value keeps it but hides it from selection.
                    true -> item.delete()
                    else -> hide(item)
                }
            }

    internal fun hide(item: UploadItem): Completable =
        Completable.create { emitter ->
            selectService.hide(item)
            emitter.onComplete()
        }

    private fun clear(): Completable =
        Completable
            .create { emitter ->
                when (directory.deleteRecursively() && directory.mkdir()) {
                    true -> emitter.onComplete()
                    else -> emitter.onError(IllegalStateException("Unable to clear cache"))
                }
            }
            .subscribeOn(Threads.ioScheduler)

    private fun download(item: UploadItem): Completable = item
        .download(directory, item.file, onDownload)
        .doOnError {
            log.e("Unable to download item", it)
            pendingItems.remove(item)
            failItems.add(item)
        }

    private fun upload(item: UploadItem): Completable = uploadApi
        .postFile(item, onUpload)
        .doOnComplete {
            // The item counts as done before delete runs, so a later delete failure leaves it in
            // the done list.
            pendingItems.remove(item)
            doneItems.add(item)
        }
        .doOnError {
            log.e("Unable to upload item", it)
            pendingItems.remove(item)
            failItems.add(item)
        }

    internal fun start(items: List<UploadItem>): Completable {
        // The total is the sum of the item sizes; for example, sizes 100 and 250 give 350.
        totalBytes.accept(items.fold(0L) { total, item -> total + item.size })
        downloadBytes.accept(0L)
        uploadBytes.accept(0L)
        pendingItems.addAll(items)
        return Completable.concatArray(
            clear(),
            Completable.concat(
                items.map {
                    // One item's steps run in order, and any error ends only that item, so the
                    // rest of the batch continues; after all items, the media manager, if present,
                    // refreshes its list.
                    Completable
                        .concatArray(
                            download(it),
                            upload(it),
                            delete(it)
                        )
                        .onErrorComplete()
                }
            ),
            selectService.mediaManager
                .take(1)
                .flatMapCompletable { it.value?.refreshItems().orComplete() }
        )
    }

}
