/*
 * Builds a row holder for each slot, with all holders sharing one show/hide callback, then binds
 * each holder to its item. TrafficDiffCallback handles the list diffing.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.storage.TrafficLayer

class TrafficManagerAdapter(
    private val onShowHideBtnClick: (TrafficLayer, Boolean) -> Unit
) : ListAdapter<ViewTrafficLayerItem, TrafficLayerViewHolder>(TrafficDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrafficLayerViewHolder {
        return TrafficLayerViewHolder(parent, onShowHideBtnClick)
    }

    override fun onBindViewHolder(holder: TrafficLayerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
