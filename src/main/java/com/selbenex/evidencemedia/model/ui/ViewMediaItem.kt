/*
 * Models media list rows as day groups or single items, and a group derives its download and
 * selection flags from its items.
 */
package com.selbenex.evidencemedia.model.ui

import com.selbenex.pilotkit.model.media.MediaItem

sealed class ViewMediaItem {

    data class Group(val day: String, val media: List<Media>, val isSelectable: Boolean) : ViewMediaItem() {

        val canDownload = media.any { it.value.canDownload }

        /**
         * An empty group counts as selected, since all holds over no items.
         */
        val isSelected = media.all { it.isSelected }

        val items = media
            .filter { it.value.canDownload }
            .map { it.value }
    }

    class Media(
        override val value: MediaItem,
        val isSelectable: Boolean,
        val isSelected: Boolean
    ) : ViewMediaItem(), Comparable<Media>, MediaItemHolder {

        override fun compareTo(other: Media): Int {
            val result = value.createdAt.compareTo(other.value.createdAt)
            // Items with equal creation times fall back to id order, so the sort is stable.
            return if (result == 0) {
                value.id.compareTo(other.value.id)
            } else {
                result
            }
        }
    }
}
