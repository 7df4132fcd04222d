/*
 * Draws one basemap row: the title, a bold font when selected, an icon loaded through Coil, and a
 * background marking the selected row. The click listener is attached once at construction and
 * reads the basemap field at tap time. Each bind replaces that field. Recycled holders stay
 * correct because bind sets the font and the background in both branches.
 */
package com.selbenex.pilotshell.ui.map

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotshell.databinding.ItemMapBasemapBinding

class MapBasemapViewHolder(
    private val binding: ItemMapBasemapBinding,
    private val imageLoader: ImageLoader,
    onSelect: (AGSBasemap) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * A tap before the first bind throws, because this lateinit field is still unset.
     */
    private lateinit var basemap: AGSBasemap

    init {
        // The field is read when the tap happens, so the listener reports the latest bound
        // basemap.
        binding.root.onClick { onSelect(basemap) }
    }

    fun bind(basemap: AGSBasemap) {
        this.basemap = basemap
        binding.basemapTitle.text = basemap.name.getText(itemView.context)
        binding.basemapTitle.typeface =
            if (basemap.isSelected) {
                ResourcesCompat.getFont(context, R.font.roboto_bold)
            } else {
                ResourcesCompat.getFont(context, R.font.roboto_regular)
            }

        binding.basemapImage.apply {
            // Loading runs asynchronously and puts the icon into this image view when it finishes.
            imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(basemap.name.getIcon(this@MapBasemapViewHolder.context))
                    .target(this)
                    .build(),
            )
        }

        if (basemap.isSelected) {
            binding.basemapImage.setBackgroundResource(com.selbenex.pilotshell.R.drawable.ic_map_layer)
        } else {
            // Clearing the background stops a recycled row from keeping the selected marker.
            binding.basemapImage.background = null
        }
    }
}
