/*
 * Tells the list adapter how to match rows and how to spot rows whose item has changed.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import androidx.recyclerview.widget.DiffUtil

class TrafficDiffCallback : DiffUtil.ItemCallback<ViewTrafficLayerItem>() {

    /**
     * Rows match by layer alone, so a visibility flip rebinds the same row instead of replacing
     * it.
     */
    override fun areItemsTheSame(
        oldItem: ViewTrafficLayerItem,
        newItem: ViewTrafficLayerItem
    ): Boolean = oldItem.trafficLayer == newItem.trafficLayer

    override fun areContentsTheSame(
        oldItem: ViewTrafficLayerItem,
        newItem: ViewTrafficLayerItem
    ): Boolean = oldItem == newItem

}
