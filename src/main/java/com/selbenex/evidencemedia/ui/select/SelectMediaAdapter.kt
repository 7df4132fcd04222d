/*
 * Displays a list of ViewMediaItem rows as two kinds of cells, Group rows keyed by day and Media
 * rows, and diffs each submitted list through the companion ItemCallback. getItemViewType maps
 * each item to a type code. onCreateViewHolder turns that code into a binding and a holder that is
 * given the constructor callbacks. onBindViewHolder casts the item back to the subtype that the
 * holder expects.
 */
package com.selbenex.evidencemedia.ui.select

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemGroupBinding
import com.selbenex.evidencemedia.databinding.ItemMediaBinding
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.media.MediaItem

internal class SelectMediaAdapter(
    private val getThumbnail: (MediaItem, ImageView) -> Unit,
    private val onGroupSelect: (List<MediaItem>) -> Unit,
    private val onPreview: (MediaItem) -> Unit,
    private val onSelect: (MediaItem) -> Unit,
) : ListAdapter<ViewMediaItem, RecyclerView.ViewHolder>(ItemCallback) {

    /**
     * Codes 0 and 1 must match the branches in onCreateViewHolder; this when has no else, so every
     * item is either a Group or a Media.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is ViewMediaItem.Group -> 0
        is ViewMediaItem.Media -> 1
    }

    /**
     * The type code selects the binding, then the binding class selects the holder: 0 gives
     * GroupViewHolder with onGroupSelect, 1 gives MediaViewHolder with the other three callbacks.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (val viewBinding = when (viewType) {
        0 -> ItemGroupBinding.bind(parent.inflate(R.layout.item_group))
        1 -> ItemMediaBinding.bind(parent.inflate(R.layout.item_media))
        else -> throw IllegalStateException()
    }) {
        is ItemGroupBinding -> GroupViewHolder(viewBinding, onGroupSelect)
        is ItemMediaBinding -> MediaViewHolder(viewBinding, getThumbnail, onPreview, onSelect)
        else -> throw IllegalStateException()
    }

    /**
     * These casts hold only because the two methods above pair each item subtype with its holder;
     * MediaViewHolder also receives the position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupViewHolder -> holder.bind(getItem(position) as ViewMediaItem.Group)
            is MediaViewHolder -> holder.bind(getItem(position) as ViewMediaItem.Media, position)
        }
    }

    companion object ItemCallback : DiffUtil.ItemCallback<ViewMediaItem>() {

        /**
         * Groups match by day and media by MediaItem id, and mixed kinds never match, so DiffUtil
         * treats a change of kind as a removal plus an insertion.
         */
        override fun areItemsTheSame(first: ViewMediaItem, second: ViewMediaItem) = when {
            first is ViewMediaItem.Group && second is ViewMediaItem.Group -> first.day == second.day
            first is ViewMediaItem.Media && second is ViewMediaItem.Media -> first.value.id == second.value.id
            else -> false
        }

        /**
         * Uses the equals of ViewMediaItem; false makes the row rebind.
         */
        override fun areContentsTheSame(first: ViewMediaItem, second: ViewMediaItem) = first == second
    }
}
