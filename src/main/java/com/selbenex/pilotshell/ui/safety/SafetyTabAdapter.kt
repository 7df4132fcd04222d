/*
 * Shows SafetyTab items in a RecyclerView. The ListAdapter diffs each submitted list with
 * SafetyTabItemCallback. Each view holder wraps an inflated item_safety_tab binding, and binding
 * passes it the tab at that position.
 */
package com.selbenex.pilotshell.ui.safety

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemSafetyTabBinding
import com.selbenex.pilotshell.model.systeminfo.SafetyTab

internal class SafetyTabAdapter(
    private val onSelect: (SafetyTab) -> Unit,
) : ListAdapter<SafetyTab, SafetyTabViewHolder>(SafetyTabItemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemSafetyTabBinding.bind(parent.inflate(R.layout.item_safety_tab)).let {
            // The holder keeps onSelect for its whole life, so a click reports the tab that was
            // bound to it last.
            SafetyTabViewHolder(it, onSelect)
        }

    override fun onBindViewHolder(holder: SafetyTabViewHolder, position: Int) =
        holder.bind(getItem(position))
}
