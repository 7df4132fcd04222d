/*
 * Binds one SafetyTab to the item's root view. It stores the tab, then sets the accessibility
 * text, the selected state and the icon according to the tab's kind. The click listener is set
 * once in init and reads the stored tab, so it always reports the latest bound tab.
 */
package com.selbenex.pilotshell.ui.safety

import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemSafetyTabBinding
import com.selbenex.pilotshell.model.systeminfo.SafetyTab

class SafetyTabViewHolder(
    private val binding: ItemSafetyTabBinding,
    onSelect: (SafetyTab) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * This is set only by bind, so a click before the first bind would throw on reading it.
     */
    private lateinit var tab: SafetyTab

    init {
        binding.root.onClick { onSelect(tab) }
    }

    fun bind(tab: SafetyTab) {
        this.tab = tab

        binding.root.contentDescription = when (tab) {
            is SafetyTab.Flight -> context.getText(R.string.safety_checklist)
            is SafetyTab.Frat -> context.getText(R.string.safety_frat)
        }

        binding.root.isSelected = tab.isSelected
        binding.root.setImageResource(
            when (tab) {
                is SafetyTab.Flight -> R.drawable.ic_safety_checklist
                is SafetyTab.Frat -> R.drawable.ic_safety_frat
            }
        )
    }
}
