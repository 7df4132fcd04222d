package com.selbenex.pilotshell.ui.mission.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotshell.model.mission.ViewOpsMission

internal object MissionItemCallback : DiffUtil.ItemCallback<ViewOpsMission>() {
    /**
     * Missions match by id, so a change of the added or selected flag rebinds the row.
     */
    override fun areItemsTheSame(first: ViewOpsMission, second: ViewOpsMission) = first.id == second.id
    override fun areContentsTheSame(first: ViewOpsMission, second: ViewOpsMission) = first == second
}
