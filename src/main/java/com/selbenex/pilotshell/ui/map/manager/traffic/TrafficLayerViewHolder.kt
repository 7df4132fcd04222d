/*
 * Shows one traffic layer row with a localized label and an eye button whose icon and tint follow
 * the item's visibility. A tap hands the layer and the opposite of its current visibility to the
 * callback the adapter supplies. The row never changes its own state, so a change shows up only
 * when bind runs again with a new item.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.storage.TrafficLayer
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemMapLayerActiveBinding

class TrafficLayerViewHolder(
    private val binding: ItemMapLayerActiveBinding,
    private val onShowHideBtnClick: (TrafficLayer, Boolean) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The download and overflow buttons use INVISIBLE, not GONE, so they keep their space in the
     * shared row layout.
     */
    init {
        binding.downloadBtn.visibility = View.INVISIBLE
        binding.overflowMenuButton.visibility = View.INVISIBLE
    }

    constructor(parent: ViewGroup, onShowHideBtnClick: (TrafficLayer, Boolean) -> Unit) :
            this(
                ItemMapLayerActiveBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                onShowHideBtnClick
            )

    fun bind(item: ViewTrafficLayerItem) {
        binding.label.text = itemView.context.getString(
            when (item.trafficLayer) {
                TrafficLayer.Drone -> R.string.traffic_layer_drone
                TrafficLayer.SafeSky -> R.string.traffic_layer_safesky
                TrafficLayer.OpsMission -> R.string.traffic_layer_ops_mission
            }
        )

        //show button
        binding.visibleBtn.onClick {
            // The listener is set again on every bind, so it captures this item's value: an item
            // with isVisible true sends false.
            onShowHideBtnClick(item.trafficLayer, !item.isVisible)
        }
        binding.visibleBtn.setImageResource(
            if (item.isVisible)
                R.drawable.ic_visibility_visible_primary
            else
                R.drawable.ic_visibility_not_visible_primary
        )
        binding.visibleBtn.setColorFilter(
            context.getColor(
                if (item.isVisible)
                    com.selbenex.pilotkit.R.color.visibilityTint
                else
                    com.selbenex.pilotkit.R.color.gray_n70
            ),
            PorterDuff.Mode.SRC_IN
        )

        //hide drag handle
        binding.dragHandle.isVisible = false
    }
}
