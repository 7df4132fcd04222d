/*
 * Draws one checklist entry as a checkable row labelled mandatory or optional, and reports taps
 * through onChecked. The click listener is set once in init and reads whichever item was bound
 * last, so bind must run before any click. A tap asks for the opposite completion state; in this
 * code isChecked is set only in bind.
 */
package com.selbenex.pilotshell.ui.safety

import androidx.recyclerview.widget.RecyclerView

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemChecklistBinding
import com.selbenex.pilotshell.model.systeminfo.ViewChecklistItem

class ChecklistViewHolder(
    private val binding: ItemChecklistBinding,
    private val onChecked: (Boolean, ChecklistItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Replaced on every bind, because the holder is reused for different rows.
     */
    private lateinit var checklistItem: ViewChecklistItem

    init {
        binding.root.onClick {
            onChecked(!checklistItem.isCompleted, checklistItem.item)
        }
    }

    fun bind(item: ViewChecklistItem) {
        checklistItem = item
        binding.root.isChecked = item.isCompleted
        binding.root.text = if (item.item.isRequired) {
            context.getString(R.string.safety_mandatory, item.item.name.value)
        } else {
            context.getString(R.string.safety_optional, item.item.name.value)
        }
    }
}
