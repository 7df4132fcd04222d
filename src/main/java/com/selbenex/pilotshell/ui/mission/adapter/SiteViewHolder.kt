/*
 * Fills an item_mission row from a ViewSite, writing only to name2Text, and passes the last bound
 * site to onSelect when the row is tapped.
 */
package com.selbenex.pilotshell.ui.mission.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.databinding.ItemMissionBinding
import com.selbenex.pilotshell.model.mission.ViewSite

class SiteViewHolder(
    private val binding: ItemMissionBinding,
    onSelect: (ViewSite) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var site: ViewSite

    init {
        binding.root.onClick {
            onSelect(site)
        }
    }

    fun bind(site: ViewSite) {
        this.site = site
        binding.name2Text.text = site.name
        binding.root.isSelected = site.isSelected
        // typeView is shown only for the selected site, while root.isSelected lets the row's
        // selected state drive how it looks.
        binding.typeView.visibility = if (site.isSelected) View.VISIBLE else View.GONE
    }

}
