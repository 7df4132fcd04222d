/*
 * Drives a single-item media preview screen. The requested item id is combined with the sorted,
 * filtered media list, the session and the selection state to produce the current preview item,
 * which is kept in a relay. That relay feeds the LiveData outputs, such as video playback info and
 * whether the media manager supports playback. The play, pause, stop, scrub and navigation
 * commands act on the current item only when it is a video. Their subscriptions are gathered in
 * one composite disposable that is released in onCleared. Nothing is shown until setItemId has
 * been called, because the id and the list must both have emitted.
 */
package com.selbenex.evidencemedia.ui.preview

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil3.request.ImageRequest
import coil3.request.target
import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.model.ui.VideoInfo
import com.selbenex.evidencemedia.model.ui.ViewPreviewItem
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.evidencemedia.service.select.SelectService
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import org.koin.core.get

internal class PreviewViewModel: ViewModel(),
    EvidenceComponent {

    private val itemId = BehaviorRelay.create<String>()
    private val previewItem = BehaviorRelay.create<ViewPreviewItem>()

    /**
     * Sorted newest first by createdAt, so index 0 holds the most recently created item.
     */
    private val mediaItems =
        get<SelectService>()
            .mediaItems
            .map { it.sortedByDescending { item ->  item.createdAt } }

    /**
     * Recomputed whenever the list, session, filter or selected ids change, and positions count
     * within the filtered list only. For example, with three items, index 2 gets item 0 as nextId
     * and index 0 gets item 2 as previousId. A single item is its own neighbour. An empty list
     * maps nothing, so the modulo never divides by zero.
     */
    private val previewItems =
        Observable.combineLatest(
            mediaItems,
            get<PrepareService>().session,
            get<SelectService>().mediaItemFilter,
            get<SelectService>().selectedIds
        ){ items, session, filter, selectedIds ->
            items
                .filter { it in filter }
                .let { items ->
                    items
                        .mapIndexed { index, item ->
                            // Next and previous wrap around at both ends of the list
                            ViewPreviewItem(
                                value = item,
                                isSelectable = session is Session.LoggedIn || session is Session.LoginRequired,
                                isSelected = selectedIds.contains(item.id),
                                index = index,
                                total = items.size,
                                nextId = items[(index + 1) % items.size].id,
                                previousId = items[if(index > 0) index - 1 else items.lastIndex].id
                            )
                        }
                }
        }

    /**
     * A non-video item emits nothing here, so anything switching on this stream keeps the last
     * video's inner streams.
     */
    private val videoItem =
        previewItem
            .map { it.value }
            .ofType<VideoMediaItem>()

    /**
     * If the id is missing from the filtered list, nothing is emitted and the previous preview
     * item stays current. This composite also collects every later command subscription.
     */
    private val rxDisposable =
        CompositeDisposable(
            Observable.combineLatest(
                itemId,
                previewItems
            ){ itemId, previewItems ->
                Optional(
                    previewItems
                        .firstOrNull {
                            it.value.id == itemId
                        }
                )
            }.filter {
                it.hasValue()
            }.map {
                // The filter above ensures a value is present here.
                it.value!!
            }.subscribe {
                previewItem.accept(it)
            }
        )

    /**
     * The flag is true only when the manager holds a value whose playbackSupported is true. An
     * empty manager yields false.
     */
    val itemPair =
        Observable.combineLatest(
            previewItem,
            get<SelectService>().mediaManager
        ){ item, manager ->
            item to
                    (manager
                        .value?.playbackSupported == true)
        }.toLiveData()

    /**
     * combineLatest waits for all three sources, so nothing is emitted until a video has become
     * the preview item.
     */
    val videoInfo =
        Observable.combineLatest(
            videoItem.switchMap { it.isPlaying },
            videoItem.switchMap { it.currentTime },
            videoItem.map { it.totalTime }
        ){ isPlaying, currentTime, totalTime ->
            VideoInfo(
                isPlaying,
                currentTime,
                totalTime
            )
        }.toDistinctLiveData()

    /**
     * This also disposes the SerialDisposable added to the composite, which ends the view size
     * subscription.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the view model is cleared. If the
     * preview fails, the view is left unchanged.
     */
    fun getPreview(item: MediaItem, view: ImageView) {
        viewModelScope
            .launch {
                withContext(Threads.ioDispatcher) {
                    val loader =
                        get<ImageLoaderHolder>()
                            .loader
                    val bitmap =
                        try {
                            item
                                .preview()
                                .await()
                        } catch (e: Throwable) {
                            return@withContext
                        }
                    val getPreviewRequest =
                        ImageRequest
                            .Builder(view.context)
                            .data(bitmap)
                            .target(view)
                            .build()
                    loader
                        .execute(getPreviewRequest)
                }
            }

    }

    /**
     * Only a video can be scrubbed. For any other item, or before an item is resolved, the call
     * does nothing.
     */
    fun moveTo(time: Float) {
        (previewItem
            .value
            ?.value as? VideoMediaItem)
            ?.scrub(time)
            ?.execute()
            ?.addTo(rxDisposable)
    }

    /**
     * current is captured before stopping, so the move goes to the neighbour of the item that was
     * shown when the call was made. The new id is set in the execute callback, after the stop
     * chain.
     */
    fun next() {
        val current =
            previewItem.value
                ?: return
        rxDisposable +=
            current
                .value
                .let { it as? VideoMediaItem }
                ?.stop()
                .orComplete()
                .execute {
                    this@PreviewViewModel
                        .itemId
                        .accept(current.nextId)
                }

    }

    fun pause() {
        (previewItem
            .value
            ?.value as? VideoMediaItem)
            ?.pause()
            ?.execute()?.addTo(rxDisposable)
    }

    fun play() {
        (previewItem
            .value
            ?.value as? VideoMediaItem)
            ?.play()
            ?.execute()?.addTo(rxDisposable)
    }

    /**
     * Works like next, but uses previousId.
     */
    fun previous() {
        val current =
            previewItem.value
                ?: return
        rxDisposable +=
            current
                .value
                .let { it as? VideoMediaItem }
                ?.stop()
                .orComplete()
                .execute {
                    this@PreviewViewModel
                        .itemId
                        .accept(current.previousId)
                }

    }

    /**
     * Does nothing until a preview item has been resolved. Otherwise it passes the item to the
     * select service as a one-element list.
     */
    fun select() {
        val current =
            previewItem.value
                ?: return
        get<SelectService>()
            .select(
                listOf(
                    current
                        .value
                )
            )
    }

    /**
     * An id that is not in the filtered list produces no new preview item.
     */
    fun setItemId(id: String) {
        itemId.accept(id)
    }

    /**
     * Properties initialize in declaration order, so rxDisposable already exists when this is
     * added to it.
     */
    private val viewSizeDisposable =
        SerialDisposable().also { rxDisposable.add(it) }

    /**
     * The video feed is resized only when the primary source is a Video with a sensor and a feed.
     * Each call replaces the previous subscription, which lives until the view model is cleared.
     */
    fun setViewSize(width: Int, height: Int) {
        // Every later config emission applies the same width and height again, until the next
        // call.
        viewSizeDisposable.set(
            get<ViewSourceService>()
                .viewSourceConfig
                .execute {
                    when (val primary = it.primary) {
                        is ViewSource.Video ->
                            primary
                                .sensor
                                ?.videoFeed
                                ?.resize(width, height)
                        else -> Unit
                    }
                }
        )
    }

    /**
     * The view is forwarded unchanged, and null is accepted.
     */
    fun setView(view: View?) {
        get<ViewSourceService>().setPrimaryView(view)
    }

    /**
     * Does nothing unless the current item is a video.
     */
    fun stop() {
        (previewItem
            .value
            ?.value as? VideoMediaItem)
            ?.stop()
            ?.execute()
            ?.addTo(rxDisposable)
    }


}
