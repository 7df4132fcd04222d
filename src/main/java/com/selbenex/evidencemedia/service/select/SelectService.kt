/*
 * Defines the selection contract for media screens. It exposes streams for the filter, the visible
 * items, the current media manager and the hidden and selected ids. It also provides the commands
 * that change them, where the set* calls tie the filter flags to pruning the selection.
 */
package com.selbenex.evidencemedia.service.select

import com.selbenex.evidencemedia.model.ui.MediaItemFilter
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.MediaManager
import io.reactivex.rxjava3.core.Observable

interface SelectService {

    fun clear()

    val hiddenIds: Observable<out Set<String>>

    fun hide(item: MediaItem)

    val mediaItemFilter: Observable<MediaItemFilter>

    val mediaItems: Observable<out List<MediaItem>>

    val mediaManager: Observable<out Optional<MediaManager?>>

    val selectedIds: Observable<out Set<String>>

    /**
     * In BaseSelectService, repeating a call with items that are already selected deselects them.
     */
    fun select(items: List<MediaItem>)

    fun setInternal(selected: Boolean)

    fun setPhoto(selected: Boolean)

    fun setSdCard(selected: Boolean)

    fun setVideo(selected: Boolean)
}
