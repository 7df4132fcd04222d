/*
 * Holds a previewed media item with its selection state, its index out of the total, and the ids
 * of its neighbours.
 */
package com.selbenex.evidencemedia.model.ui

import com.selbenex.pilotkit.model.media.MediaItem

data class ViewPreviewItem(
    override val value: MediaItem,
    val isSelectable: Boolean,
    val isSelected: Boolean,
    val index: Int,
    val total: Int,
    val nextId: String,
    val previousId: String
) : MediaItemHolder
