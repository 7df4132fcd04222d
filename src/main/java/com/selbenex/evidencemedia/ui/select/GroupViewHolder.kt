/*
 * Binds one day-group row by showing a plural label built from the day and media count and
 * reflecting the group's enabled and selected state. A click passes the group's items to
 * onGroupSelect.
 */
package com.selbenex.evidencemedia.ui.select

import androidx.recyclerview.widget.RecyclerView
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemGroupBinding
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.extension.resources
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.common.extension.startDrawable
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.media.MediaItem

class GroupViewHolder(private val binding: ItemGroupBinding, private val onGroupSelect: (List<MediaItem>) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    private lateinit var group: ViewMediaItem.Group

    /**
     * The listener is set once and reads the group field when clicked, so it uses the group bound
     * last; bind must run before any click is handled.
     */
    init {
        binding.root.onClick { onGroupSelect(group.items) }
    }

    fun bind(group: ViewMediaItem.Group) {
        this.group = group

        // Both flags must hold: a selectable group that cannot be downloaded is still disabled.
        binding.root.isEnabled = group.canDownload && group.isSelectable
        binding.root.isSelected = group.isSelected
        // The count picks the plural form, and day and count fill the format, so 3 media on one
        // day selects the form for 3.
        binding.root.text = resources.getQuantityString(R.plurals.evidence_group, group.media.size, group.day, group.media.size)

        if (group.isSelectable) {
            binding.root.setStartDrawable(R.drawable.ic_media_check)
        } else {
            // Cleared explicitly because reused holders may still carry the icon from a selectable
            // group.
            binding.root.startDrawable = null
        }
    }
}
