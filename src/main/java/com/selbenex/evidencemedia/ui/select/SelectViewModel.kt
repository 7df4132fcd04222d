/*
 * Builds the media selection screen's state as LiveData from Rx streams of the selection and
 * prepare services, and forwards user actions such as filter toggles, selecting and clearing to
 * the selection service. Media items pass through the current filter and are then combined with
 * the session and selected ids. The result is a flat list in which each date header is followed by
 * that day's media rows. A refresh of the items starts on construction, and the selection is
 * cleared when the view model is cleared.
 */
package com.selbenex.evidencemedia.ui.select

import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import coil3.request.ImageRequest
import coil3.request.target
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.evidencemedia.service.select.SelectService
import com.selbenex.evidencemedia.ui.AbstractViewModel
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.media.MediaItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

class SelectViewModel : AbstractViewModel() {
    private companion object {
        /**
         * The text form of these keys does not sort by date, since "12/31/23" is greater than
         * "01/02/24" as a string, so the keys are parsed back to dates for ordering further down.
         */
        val formatter = DateFormatter("MM/dd/yy")
    }

    private val rxDisposable = CompositeDisposable()
    /**
     * Nothing is emitted until both the filter and the item list have emitted once. After that, a
     * change to either one re-filters the whole list, keeping the items that the filter contains.
     */
    private val mediaItems = Observable.combineLatest(
        getKoin().get<SelectService>().mediaItemFilter,
        getKoin().get<SelectService>().mediaItems,
        BiFunction { filter, items -> items.filter { filter.contains(it) } }
    )

    val itemFilter = getKoin().get<SelectService>().mediaItemFilter.toDistinctLiveData()
    /**
     * Emits a pair of the session and the selected-id count, and a pair equal to the last one does
     * not notify observers.
     */
    val selectedCount = Observables.combineLatest(
        getKoin().get<PrepareService>().session,
        getKoin().get<SelectService>().selectedIds.map { it.size }
    ).toDistinctLiveData()

    /**
     * The list is rebuilt from scratch whenever the filtered items, the session or the selected
     * ids change, and only after all three have emitted.
     */
    val viewMediaItems = Observable.combineLatest(
        mediaItems,
        getKoin().get<PrepareService>().session,
        getKoin().get<SelectService>().selectedIds,
        Function3 { items: List<MediaItem>,
                    session: Session,
                    selectedIds ->

            // Group the incoming media items by their created at date and make sure that all items
            // belonging to each group remain in sequence by putting them in a LinkedHashMap
            val itemsByDay = LinkedHashMap<String, MutableList<MediaItem>>()

            // Items that share a day key are appended in the order they arrive.
            for (item in items) {
                val key = formatter.format(item.createdAt)
                itemsByDay.getOrPut(key) { mutableListOf() }.add(item)
            }

            // Map the items by day to a list of view items, inserting divider items first and
            // sort the keys (which are dates stringified via a date format) by descending order of
            // created at date
            mutableListOf<ViewMediaItem>().also { operator ->
                val isSessionLoggedIn = session is Session.LoggedIn ||
                    session is Session.LoginRequired

                // Keys are ordered by parsed date with the newest first, so "01/02/24" comes
                // before "12/31/23". A key that fails to parse yields null, which descending order
                // places last.
                val sortedKeys = itemsByDay.keys.sortedByDescending {
                    formatter.parseOrNull(source = it)
                }

                for (key in sortedKeys) {
                    // Rows can be selected only while the session is LoggedIn or LoginRequired.
                    // Within a day, rows are ordered by ViewMediaItem.Media's own descending
                    // comparison.
                    val mappedItems = itemsByDay[key]?.map { mediaItem ->
                        ViewMediaItem.Media(
                            value = mediaItem,
                            isSelectable = isSessionLoggedIn,
                            isSelected = mediaItem.id in selectedIds
                        )
                    }?.sortedDescending() ?: continue

                    val viewItems = mutableListOf<ViewMediaItem>()
                    // The header is added ahead of its rows and carries the same row list.
                    viewItems.add(ViewMediaItem.Group(key, mappedItems, isSessionLoggedIn))
                    viewItems.addAll(mappedItems)
                    operator.addAll(viewItems)
                }
            }
        }
    ).toLiveData()

    init {
        refreshItems()
    }

    /**
     * The selection lives in the service, so it is cleared explicitly here before the refresh
     * subscription is disposed.
     */
    override fun onCleared() {
        getKoin().get<SelectService>().clear()
        rxDisposable.dispose()
    }

    fun clearSelection() {
        getKoin().get<SelectService>().clear()
    }

    /**
     * The thumbnail is awaited on the IO dispatcher. Any failure returns without touching the
     * view, and otherwise the bitmap goes to the shared image loader with the view as target.
     */
    fun getThumbnail(item: MediaItem, view: ImageView) {
        viewModelScope.launch {
            withContext(Threads.ioDispatcher) {
                val imageLoader = getKoin().get<ImageLoaderHolder>().loader
                val bitmap = try {
                    item.thumbnail().await()
                } catch (error: Throwable) {
                    return@withContext
                }

                imageLoader.execute(
                    ImageRequest.Builder(view.context)
                        .data(bitmap)
                        .target(view)
                        .build()
                )
            }
        }
    }

    /**
     * Clearing first means repeated calls keep only the latest refresh subscription. A null
     * manager falls back to orComplete instead of refreshing.
     */
    fun refreshItems() {
        rxDisposable.clear()
        rxDisposable += getKoin().get<SelectService>().mediaManager
            .flatMapCompletable { (manager) -> manager?.refreshItems().orComplete() }
            .execute()
    }

    fun selectItem(item: MediaItem) {
        selectItems(listOf(item))
    }

    /**
     * Items that cannot be downloaded are dropped before selection, so the service may receive an
     * empty list.
     */
    fun selectItems(items: List<MediaItem>) {
        getKoin().get<SelectService>().select(
            items = items.filter { it.canDownload }
        )
    }

    /**
     * Each filter toggle reaches the displayed list through the service's mediaItemFilter stream.
     */
    fun setInternal(selected: Boolean) {
        getKoin().get<SelectService>().setInternal(selected = selected)
    }

    fun setPhoto(selected: Boolean) {
        getKoin().get<SelectService>().setPhoto(selected = selected)
    }

    fun setSdCard(selected: Boolean) {
        getKoin().get<SelectService>().setSdCard(selected = selected)
    }

    fun setVideo(selected: Boolean) {
        getKoin().get<SelectService>().setVideo(selected = selected)
    }
}
