/*
 * Diffs two list snapshots for DiffUtil. Items with equal getId strings count as the same row, and
 * equals decides whether their contents changed.
 */
package com.selbenex.pilotshell.ui.map.manager

import androidx.recyclerview.widget.DiffUtil

class DiffCallback<T>(
    private val oldList: List<T>,
    var newList: List<T>,
    private val getId: (T) -> String,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // An old and a new item with the same id but unequal contents count as a change, not a
        // removal plus an insertion.
        return getId(oldItem) == getId(newItem)
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
