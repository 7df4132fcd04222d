/*
 * Supplies pill bar items to a RecyclerView, creating a plain or expandable holder for each item
 * from its type. ListAdapter computes list changes with PillbarItemCallback, and each item is then
 * bound through the bind method that matches its holder class.
 */
package com.selbenex.pilotshell.ui.pillbar

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.pillbar.ExpandablePill
import com.selbenex.pilotshell.model.pillbar.Pill

class PillAdapter(
        private val onClick: (ViewSource) -> Unit,
) : ListAdapter<Pill, PillViewHolder>(PillbarItemCallback) {

    // 0 = expandable pill, 1 = normal pill
    override fun getItemViewType(position: Int): Int {
        // These numbers must match the check in onCreateViewHolder.
        return if (getItem(position) !is ExpandablePill) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PillViewHolder {
        return if (viewType != 0) {
            PillViewHolder(
                    view = parent.inflate(R.layout.item_pill),
                    onClick = onClick
            )
        } else {
            ExpandablePillViewHolder(
                    view = parent.inflate(R.layout.item_pill_expandable),
                    onClick = onClick
            )
        }
    }

    /**
     * The cast is valid only because an ExpandablePillViewHolder is created just for view type 0,
     * which getItemViewType returns only for an ExpandablePill.
     */
    override fun onBindViewHolder(holder: PillViewHolder, position: Int) {
        if (holder is ExpandablePillViewHolder) {
            holder.bind(getItem(position) as ExpandablePill)
        } else {
            holder.bind(getItem(position))
        }
    }
}
