/*
 * Binds a ViewOpsMission into an item_mission row and passes taps on that row to onSelect.
 */
package com.selbenex.pilotshell.ui.mission.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.databinding.ItemMissionBinding
import com.selbenex.pilotshell.model.mission.ViewOpsMission

class MissionViewHolder(
    private val binding: ItemMissionBinding,
    onSelect: (ViewOpsMission) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * bind must run before any tap. The click handler reads this lateinit field when the tap
     * happens, so a reused holder reports the mission it currently shows.
     */
    private lateinit var mission: ViewOpsMission

    init {
        binding.root.onClick {
            onSelect(mission)
        }
    }

    fun bind(mission: ViewOpsMission) {
        this.mission = mission
        binding.codeText.text = mission.code
        // With a null or empty code, the name goes to name2Text and name1Text is cleared;
        // otherwise name1Text shows the name.
        binding.name1Text.text = if (mission.code.isNullOrEmpty()) null else mission.name
        binding.name2Text.text = if (mission.code.isNullOrEmpty()) mission.name else null
        binding.root.isSelected = mission.isSelected
        binding.typeView.visibility = if (mission.isSelected) View.VISIBLE else View.GONE
    }

}
