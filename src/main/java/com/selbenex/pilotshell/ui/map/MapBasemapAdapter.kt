/*
 * Shows a list of AGSBasemap rows in a RecyclerView, each inflated from item_map_basemap and bound
 * by MapBasemapViewHolder, which reports taps through onSelect. Lists submitted to the adapter are
 * diffed by MapBasemapItemCallback, so rows are matched by id and redrawn only when the basemap
 * changed.
 */
package com.selbenex.pilotshell.ui.map

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import coil3.ImageLoader
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemMapBasemapBinding

class MapBasemapAdapter(
    private val imageLoader: ImageLoader,
    private val onSelect: (AGSBasemap) -> Unit,
) : ListAdapter<AGSBasemap, MapBasemapViewHolder>(MapBasemapItemCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MapBasemapViewHolder {
        val viewBinding = ItemMapBasemapBinding.bind(parent.inflate(R.layout.item_map_basemap))
        // Every holder gets the same imageLoader and onSelect, and wires its click once here.
        return MapBasemapViewHolder(viewBinding, imageLoader, onSelect)
    }

    override fun onBindViewHolder(
        holder: MapBasemapViewHolder,
        position: Int,
    ) {
        // Rebinding also changes which basemap the holder's click reports.
        holder.bind(basemap = getItem(position))
    }

    private object MapBasemapItemCallback : DiffUtil.ItemCallback<AGSBasemap>() {
        override fun areItemsTheSame(
            oldItem: AGSBasemap,
            newItem: AGSBasemap,
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: AGSBasemap,
            newItem: AGSBasemap,
        ): Boolean = oldItem == newItem
    }
}
