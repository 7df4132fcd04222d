/*
 * Binds one media tile: a readable file size, a thumbnail supplied by the callback, and a video or
 * photo icon on the length label.
 */
package com.selbenex.evidencemedia.ui.prepare

import android.text.format.Formatter
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemMediaBinding
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.VideoMediaItem

class MediaViewHolder(
    private val binding: ItemMediaBinding,
    private val getThumbnail: (MediaItem, ImageView) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The action button in the item layout is hidden once per holder, and bind never shows it
     * again.
     */
    init {
        binding.actionButton.isVisible = false
    }

    fun bind(media: ViewMediaItem.Media) {
        // The byte count is turned into a short rounded size string in the context's locale.
        binding.sizeText.text =
            Formatter.formatShortFileSize(context, media.value.size)

        // Holders reuse the same ImageView for different items, so the earlier thumbnail stays in
        // place until this callback replaces it.
        getThumbnail(media.value, binding.thumbnailImage)

        // Any MediaItem that is not a VideoMediaItem gets the photo icon.
        binding.lengthText.setStartDrawable(
            drawableId = when (media.value) {
                is VideoMediaItem -> R.drawable.ic_media_video
                else -> R.drawable.ic_media_photo
            }
        )
    }
}
