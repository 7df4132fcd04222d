package com.selbenex.pilotshell.ui.mission.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotshell.model.mission.ViewSite

internal object SiteItemCallback : DiffUtil.ItemCallback<ViewSite>() {
    /**
     * Sites match by id, so a selection change rebinds the row.
     */
    override fun areItemsTheSame(first: ViewSite, second: ViewSite) = first.id == second.id
    override fun areContentsTheSame(first: ViewSite, second: ViewSite) = first == second
}
