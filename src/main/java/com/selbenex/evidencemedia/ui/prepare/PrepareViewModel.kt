/*
 * Backs the screen that prepares chosen media for upload by turning Rx streams from the prepare
 * and select services into LiveData for sorted category choices, the ID pattern, the chosen media
 * and the upload outcome. Category picks live in a relay that the category list observes, so
 * toggling one re-emits the list with new flags. Submitting snapshots those picks with the device,
 * clears the selection, calls the upload service and records the result in a second relay that
 * upload exposes.
 */
package com.selbenex.evidencemedia.ui.prepare

import android.widget.ImageView

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import coil3.request.ImageRequest
import coil3.request.target

import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.IdRegex
import com.selbenex.evidencemedia.model.ui.ViewCategory
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.evidencemedia.service.select.SelectService
import com.selbenex.evidencemedia.service.upload.UploadService
import com.selbenex.evidencemedia.ui.AbstractViewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.add
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.remove
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.media.MediaItem
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.plusAssign

import kotlin.Unit

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

import org.koin.core.KoinComponent
import org.koin.core.get

class PrepareViewModel : AbstractViewModel(), KoinComponent {
    /**
     * Starts as an empty set, so the category list appears as soon as the service emits
     * categories, with none marked selected.
     */
    private val selectedCategories = BehaviorRelay.createDefault<MutableSet<Category>>(mutableSetOf())

    /**
     * Has no initial value, so upload emits nothing until a submit or reset.
     */
    private val uploadResponse = BehaviorRelay.create<Optional<Either<Unit, Throwable>>>()

    /**
     * Re-runs whenever either source changes; for categories named B and A with A selected, it
     * yields A (selected) then B (not selected).
     */
    val categories: LiveData<List<ViewCategory>> = Observable.combineLatest(
        get<PrepareService>().categories,
        selectedCategories,
        BiFunction { list, selections -> list.sortedBy { it.name }.map { ViewCategory(selections.contains(it), it) } }
    ).toLiveData()

    val idRegex: LiveData<IdRegex> = get<PrepareService>().idRegex.toDistinctLiveData()

    /**
     * Gives null after resetResponse, otherwise the Either: left Unit on success, right holding
     * the error.
     */
    val upload: LiveData<Either<Unit, Throwable>?> = uploadResponse.toLiveData().map { it.value }

    /**
     * Keeps only items whose id is among the selected ids, shown as neither selectable nor
     * selected, in the descending order that ViewMediaItem.Media defines.
     */
    val viewMediaItems: LiveData<List<ViewMediaItem.Media>> = Observable.combineLatest(
        get<SelectService>().mediaItems,
        get<SelectService>().selectedIds,
        BiFunction { items, selectedIds ->
            items.filter { it.id in selectedIds }
                .map { ViewMediaItem.Media(it, isSelectable = false, isSelected = false) }
                .sortedDescending()
        }
    ).toLiveData()

    /**
     * Holds the submit subscriptions so that clearing the view model disposes any still pending.
     */
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() = rxDisposable.dispose()

    fun getThumbnail(item: MediaItem, view: ImageView) {
        viewModelScope.launch {
            // The thumbnail is awaited on the IO dispatcher, then the bitmap goes to the shared
            // Coil loader with the view as its target.
            withContext(Threads.ioDispatcher) {
                val imageLoader = get<ImageLoaderHolder>().loader
                // A thumbnail that fails to load is silently skipped
                runCatching {
                    item.thumbnail().await()
                }.onSuccess { bitmap ->
                    imageLoader.execute(
                        ImageRequest.Builder(view.context)
                            .data(bitmap)
                            .target(view)
                            .build()
                    )
                }
            }
        }
    }

    fun resetResponse() = uploadResponse.accept(Optional())

    // Toggles the category's selection
    fun selectCategory(category: Category) {
        // When add reports false, the category is removed instead.
        if (!selectedCategories.add(category)) selectedCategories.remove(category)
    }

    fun submitItems(items: List<MediaItem>, id: String, title: String) {
        rxDisposable +=
            Singles.zip(selectedCategories.toSingle(), get<PrepareService>().device).execute(
                {
                    uploadResponse.accept(Optional(right(it)))
                },
                {
                    get<SelectService>().clear()
                    val uploadService = get<UploadService>()
                    // The category set is copied to a list for submit.
                    val (categories, device) = it
                    uploadService.submit(items, id, title, categories.toList(), device)
                    uploadResponse.accept(Optional(left(Unit)))
                }
            )
    }
}
