/*
 * Shows ViewOpsMission items in a RecyclerView. ListAdapter diffs each submitted list through
 * MissionItemCallback, and each row's MissionViewHolder passes taps to onSelect.
 */
package com.selbenex.pilotshell.ui.mission.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemMissionBinding
import com.selbenex.pilotshell.model.mission.ViewOpsMission

class MissionAdapter(private val onSelect: (ViewOpsMission) -> Unit) :
    ListAdapter<ViewOpsMission, MissionViewHolder>(MissionItemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionViewHolder {
        // Every row inflates item_mission and binds it through ItemMissionBinding, and the same
        // onSelect lambda is handed to each holder.
        return MissionViewHolder(ItemMissionBinding.bind(parent.inflate(R.layout.item_mission)), onSelect)
    }

    override fun onBindViewHolder(holder: MissionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
