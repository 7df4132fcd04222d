/*
 * Tracks which media items are selected, hidden and filtered for the current sensor, and publishes
 * each of these as an Rx stream. Selection lives in four relays, two by storage location and two
 * by media type, so a selected id can sit in a location set and a type set at once, and
 * selectedIds unions them. When a category is turned off, the set* methods update the filter and
 * strip that category's ids from the other pair of sets before emptying it. Hidden ids are cleared
 * whenever the system reports a disconnect.
 */
package com.selbenex.evidencemedia.service.select

import com.selbenex.evidencemedia.model.ui.MediaItemFilter
import com.selbenex.pilotkit.common.extension.add
import com.selbenex.pilotkit.common.extension.addAll
import com.selbenex.pilotkit.common.extension.clear
import com.selbenex.pilotkit.common.extension.orNullOut
import com.selbenex.pilotkit.common.extension.removeAll
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

internal class BaseSelectService(
    systemService: SystemService,
    viewSourceService: ViewSourceService,
) : SelectService {
    /**
     * Each relay starts with an empty set so the combineLatest in selectedIds emits at once
     * instead of waiting until all four have been written.
     */
    private val internalIds = BehaviorRelay.createDefault<MutableSet<String>>(mutableSetOf())
    private val photoIds = BehaviorRelay.createDefault<MutableSet<String>>(mutableSetOf())
    private val sdCardIds = BehaviorRelay.createDefault<MutableSet<String>>(mutableSetOf())
    private val videoIds = BehaviorRelay.createDefault<MutableSet<String>>(mutableSetOf())

    /**
     * An id held in both its location set and its type set appears only once in the union.
     */
    override val selectedIds =
        Observable.combineLatest(
            internalIds,
            photoIds,
            sdCardIds,
            videoIds,
        ) { is1, is2, is3, is4 ->
            is1 + is2 + is3 + is4
        }

    override fun clear() {
        internalIds.clear()
        photoIds.clear()
        sdCardIds.clear()
        videoIds.clear()
    }

    /**
     * Each category toggles on its own. For an internally stored photo "a", the first call adds
     * "a" to internalIds and photoIds, and a second call with the same item finds nothing new and
     * removes it from both. Videos never reach photoIds, and an item whose location is neither
     * Internal nor SdCard reaches neither location set.
     */
    override fun select(items: List<MediaItem>) {
        val internalIds = items.filter { it.location == StorageLocation.Internal }
            .map { it.id }

        val photoIds = items.filter { it !is VideoMediaItem }
            .map { it.id }

        val sdCardIds = items.filter { it.location == StorageLocation.SdCard }
            .map { it.id }

        val videoIds = items.filterIsInstance<VideoMediaItem>()
            .map { it.id }

        // When nothing new could be added, the ids get deselected instead
        if (!this.internalIds.addAll(internalIds)) {
            this.internalIds.removeAll(internalIds)
        }

        if (!this.photoIds.addAll(photoIds)) {
            this.photoIds.removeAll(photoIds)
        }

        if (!this.sdCardIds.addAll(sdCardIds)) {
            this.sdCardIds.removeAll(sdCardIds)
        }

        if (!this.videoIds.addAll(videoIds)) {
            this.videoIds.removeAll(videoIds)
        }
    }

    override val hiddenIds = BehaviorRelay.createDefault<MutableSet<String>>(mutableSetOf())

    override fun hide(item: MediaItem) {
        hiddenIds.add(item.id)
    }

    /**
     * Switches to the media stream of whichever sensor is current and drops the previous sensor's
     * stream on every change.
     */
    override val mediaManager =
        viewSourceService.currentSensor.switchMap { (sensor) ->
            sensor?.control?.openMedia().orNullOut()
        }

    override val mediaItemFilter = BehaviorRelay.createDefault(MediaItemFilter())

    /**
     * With no manager the list is empty. Any id passed to hide stays filtered out until the next
     * disconnect clears hiddenIds.
     */
    override val mediaItems =
        Observable.combineLatest(
            mediaManager.switchMap { it.value?.mediaItems ?: Observable.just(listOf()) },
            hiddenIds,
        ) { is1, is2 ->
            is1.filter { it.id !in is2 }
        }

    /**
     * Every Disconnected state empties the hidden set, so hidden items show up again after
     * reconnecting.
     */
    init {
        systemService.systemState
            .ofType(SystemState.Disconnected::class.java)
            .doOnNext { hiddenIds.clear() }
            .subscribe()
    }

    /**
     * Turning Internal off also removes internally stored ids from the type sets, so they leave
     * selectedIds entirely. With internal photo "a" and SD-card photo "b" selected,
     * setInternal(false) leaves only "b" in photoIds and sdCardIds. Turning it on only updates the
     * filter and selects nothing.
     */
    override fun setInternal(selected: Boolean) {
        mediaItemFilter.value?.copy(internal = selected)?.let { mediaItemFilter.accept(it) }

        if (!selected) {
            internalIds.value?.let {
                photoIds.removeAll(it)
                videoIds.removeAll(it)

                internalIds.clear()
            }
        }
    }

    /**
     * Mirrors setInternal across the axes: photo ids are stripped from both location sets before
     * photoIds is cleared.
     */
    override fun setPhoto(selected: Boolean) {
        mediaItemFilter.value?.copy(photo = selected)?.let { mediaItemFilter.accept(it) }

        if (!selected) {
            photoIds.value?.let {
                internalIds.removeAll(it)
                sdCardIds.removeAll(it)

                photoIds.clear()
            }
        }
    }

    /**
     * Same steps as setInternal, applied to SD card ids.
     */
    override fun setSdCard(selected: Boolean) {
        mediaItemFilter.value?.copy(sdCard = selected)?.let { mediaItemFilter.accept(it) }

        if (!selected) {
            sdCardIds.value?.let {
                photoIds.removeAll(it)
                videoIds.removeAll(it)

                sdCardIds.clear()
            }
        }
    }

    /**
     * Same steps as setPhoto, applied to video ids.
     */
    override fun setVideo(selected: Boolean) {
        mediaItemFilter.value?.copy(video = selected)?.let { mediaItemFilter.accept(it) }

        if (!selected) {
            videoIds.value?.let {
                internalIds.removeAll(it)
                sdCardIds.removeAll(it)

                videoIds.clear()
            }
        }
    }
}
