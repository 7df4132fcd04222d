/*
 * Lists saved flight plans in a RecyclerView and diffs updates by plan id, so a changed plan keeps
 * its row. Each holder gets the selection callback, and the holder calls it with the plan's
 * metadata when the row is tapped.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemFlightPlanBinding
import com.selbenex.pilotshell.model.flightplanning.ViewFlightPlan

internal class LoadAdapter(private val onSelect: (metadata: SavedFlightPlanMetadata) -> Unit) : ListAdapter<ViewFlightPlan, LoadViewHolder>(ItemCallback) {
    companion object ItemCallback : DiffUtil.ItemCallback<ViewFlightPlan>() {
        override fun areItemsTheSame(first: ViewFlightPlan, second: ViewFlightPlan): Boolean {
            // Items match by the stored plan's id, so a renamed or reselected plan updates its row
            // in place instead of being removed and inserted again.
            return first.value.id == second.value.id
        }

        override fun areContentsTheSame(first: ViewFlightPlan, second: ViewFlightPlan): Boolean {
            // Compared with ViewFlightPlan's equals, so any difference it detects rebinds the row.
            return first == second
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadViewHolder {
        val view = parent.inflate(R.layout.item_flight_plan)
        val binding = ItemFlightPlanBinding.bind(view)
        return LoadViewHolder(binding, onSelect)
    }

    override fun onBindViewHolder(holder: LoadViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
