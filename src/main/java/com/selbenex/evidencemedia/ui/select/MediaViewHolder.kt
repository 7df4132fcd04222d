/*
 * Binds one media tile: a thumbnail with a border that depends on selection, a checkbox, the file
 * size, and a duration label with a photo or video icon. Clicks on the action button go to
 * onPreview and clicks on the row go to onSelect, both with the item bound last. getThumbnail
 * loads the image into the thumbnail view.
 */
package com.selbenex.evidencemedia.ui.select

import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemMediaBinding
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.VideoMediaItem

class MediaViewHolder(
    private val binding: ItemMediaBinding,
    private val getThumbnail: (MediaItem, ImageView) -> Unit,
    private val onPreview: (MediaItem) -> Unit,
    private val onSelect: (MediaItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    private lateinit var media: ViewMediaItem.Media

    /**
     * Listeners are set once and read media when clicked, so bind must run before any click is
     * handled.
     */
    init {
        binding.actionButton.contentDescription = context.getText(R.string.evidence_fullscreen)
        binding.actionButton.onClick { onPreview(media.value) }
        binding.actionButton.setImageResource(R.drawable.ic_preview_enter)
        binding.root.onClick { onSelect(media.value) }
    }

    fun bind(media: ViewMediaItem.Media, position: Int) {
        this.media = media

        // The tag is set before getThumbnail is called, so the loader can read the bound position
        // from the view.
        binding.thumbnailImage.tag = position
        binding.thumbnailImage.setBorderColor(
            if (media.isSelected) ContextCompat.getColor(
                context,
                com.selbenex.pilotkit.R.color.blue
            ) else ContextCompat.getColor(context, com.selbenex.pilotkit.R.color.gray_n70)
        )
        // Selected tiles get a 3dp blue border, and all others a 1.5dp gray one.
        binding.thumbnailImage.setBorderWidth(
            if (media.isSelected) 3f.dpToPx(context) else 1.5f.dpToPx(
                context
            )
        )
        // The checkbox depends only on canDownload, while the row below also needs isSelectable.
        binding.checkboxImage.isEnabled = media.value.canDownload
        binding.checkboxImage.isSelected = media.isSelected
        binding.checkboxImage.visibility =
            if (media.isSelectable) View.VISIBLE else View.GONE
        binding.lengthText.text = getTotalTime(media)
        binding.root.isEnabled = media.isSelectable && media.value.canDownload
        binding.sizeText.text = Formatter.formatShortFileSize(context, media.value.size)

        getThumbnail(media.value, binding.thumbnailImage)

        if (media.value is VideoMediaItem) {
            binding.lengthText.setStartDrawable(R.drawable.ic_media_video)
        } else {
            binding.lengthText.setStartDrawable(R.drawable.ic_media_photo)
        }
    }

    /**
     * Returns null for photos and for videos with a missing or zero length, which leaves the label
     * empty. Otherwise toInt truncates to whole seconds, and the value is split into minutes and
     * seconds; for example, 125 gives 2 and 5 to sensor_time.
     */
    private fun getTotalTime(media: ViewMediaItem.Media): String? {
        val mediaItem = media.value as? VideoMediaItem
        val totalTime = mediaItem?.totalTime?.toInt()

        if (totalTime == null || totalTime == 0) {
            return null
        }

        return context.getString(com.selbenex.pilotkit.R.string.sensor_time, totalTime / 60, totalTime % 60)
    }
}
