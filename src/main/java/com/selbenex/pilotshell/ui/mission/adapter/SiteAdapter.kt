/*
 * Shows ViewSite items in a RecyclerView using the mission row layout and binding.
 * SiteItemCallback drives ListAdapter's list diffing, and onSelect receives each site that is
 * tapped.
 */
package com.selbenex.pilotshell.ui.mission.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemMissionBinding
import com.selbenex.pilotshell.model.mission.ViewSite

class SiteAdapter(private val onSelect: (ViewSite) -> Unit) :
    ListAdapter<ViewSite, SiteViewHolder>(SiteItemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        // Each holder gets the shared onSelect lambda and a newly inflated item_mission row.
        return SiteViewHolder(ItemMissionBinding.bind(parent.inflate(R.layout.item_mission)), onSelect)
    }

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
