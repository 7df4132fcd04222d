/*
 * Shows GeneralTab items in a RecyclerView, diffing lists with GeneralTabItemCallback and passing
 * a tapped tab to the onSelect callback given at construction.
 */
package com.selbenex.pilotshell.ui.setting

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemGeneralTabBinding
import com.selbenex.pilotshell.model.setting.GeneralTab

class GeneralTabAdapter(
    private val onSelect: (GeneralTab) -> Unit
) : ListAdapter<GeneralTab, GeneralTabViewHolder>(GeneralTabItemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralTabViewHolder {
        // Inflates item_general_tab against the parent, binds it, and gives each holder the same
        // onSelect.
        val viewBinding = ItemGeneralTabBinding.bind(parent.inflate(R.layout.item_general_tab))
        return GeneralTabViewHolder(viewBinding, onSelect)
    }

    override fun onBindViewHolder(holder: GeneralTabViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
