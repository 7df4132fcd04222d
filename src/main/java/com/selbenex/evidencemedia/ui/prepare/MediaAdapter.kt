/*
 * Lists ViewMediaItem.Media entries in MediaViewHolder tiles. Thumbnail loading is left to the
 * getThumbnail callback the caller supplies, so the adapter loads no images itself. Submitted
 * lists are diffed with ItemCallback, which keys items on the media id.
 */
package com.selbenex.evidencemedia.ui.prepare

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemMediaBinding
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.media.MediaItem

/**
 * getThumbnail is passed unchanged to every holder, which calls it with the item and its image
 * view on each bind.
 */
class MediaAdapter(
    private val getThumbnail: (MediaItem, ImageView) -> Unit
) : ListAdapter<ViewMediaItem.Media, MediaViewHolder>(ItemCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MediaViewHolder(
        binding = ItemMediaBinding.bind(parent.inflate(R.layout.item_media)),
        getThumbnail = getThumbnail
    )

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) =
        holder.bind(getItem(position))

    /**
     * Identity is the MediaItem id. For example, two entries with id 7 but different sizes are the
     * same item, so the diff treats this as a content change and rebinds the tile instead of
     * removing and inserting it.
     */
    companion object ItemCallback : DiffUtil.ItemCallback<ViewMediaItem.Media>() {
        override fun areItemsTheSame(
            first: ViewMediaItem.Media,
            second: ViewMediaItem.Media
        ): Boolean = first.value.id == second.value.id

        override fun areContentsTheSame(
            first: ViewMediaItem.Media,
            second: ViewMediaItem.Media
        ): Boolean = first == second
    }
}
