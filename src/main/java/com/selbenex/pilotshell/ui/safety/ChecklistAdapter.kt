/*
 * Shows checklist entries in a RecyclerView, with the rows kept in a SortedList rather than in the
 * order they were submitted. submitList passes the new list to replaceAll, and the inner callback,
 * tied to this adapter, reports each insert, removal, move or change to the RecyclerView. Every
 * view holder gets the onChecked callback from the constructor, so taps go straight back to
 * whoever created the adapter.
 */
package com.selbenex.pilotshell.ui.safety

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemChecklistBinding
import com.selbenex.pilotshell.model.systeminfo.ViewChecklistItem

class ChecklistAdapter(
    private val onChecked: (Boolean, ChecklistItem) -> Unit
) : RecyclerView.Adapter<ChecklistViewHolder>() {
    /**
     * The SortedList owns the data, so getItemCount and onBindViewHolder read positions in sort
     * order, not input order.
     */
    private val sortedItems = SortedList(ViewChecklistItem::class.java, ChecklistItemCallback())

    override fun getItemCount() = sortedItems.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistViewHolder {
        val parentView = parent.inflate(R.layout.item_checklist)
        val binding = ItemChecklistBinding.bind(parentView)
        return ChecklistViewHolder(binding, onChecked)
    }

    override fun onBindViewHolder(holder: ChecklistViewHolder, position: Int) {
        val record: ViewChecklistItem = sortedItems[position]
        holder.bind(record)
    }

    fun submitList(items: List<ViewChecklistItem>) {
        // replaceAll compares the new list with the current contents through the callback: rows
        // with matching ids are kept and rebound only when their contents differ, and an empty
        // list removes every row.
        sortedItems.replaceAll(items)
    }

    private inner class ChecklistItemCallback : SortedListAdapterCallback<ViewChecklistItem>(this@ChecklistAdapter) {

        override fun compare(first: ViewChecklistItem, second: ViewChecklistItem): Int {
            // Sort order comes from ChecklistItem's own compareTo, not from the wrapper or the
            // submitted order.
            return first.item.compareTo(second.item)
        }

        override fun areItemsTheSame(oldItem: ViewChecklistItem, newItem: ViewChecklistItem): Boolean {
            // Identity is the item id alone, so a row whose completion state flips is updated in
            // place instead of removed and re-inserted.
            return oldItem.item.id == newItem.item.id
        }

        override fun areContentsTheSame(oldItem: ViewChecklistItem, newItem: ViewChecklistItem): Boolean {
            // Any difference that ViewChecklistItem's equals detects causes that row to be
            // rebound.
            return oldItem == newItem
        }
    }
}
