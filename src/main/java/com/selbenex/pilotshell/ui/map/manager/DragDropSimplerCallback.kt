package com.selbenex.pilotshell.ui.map.manager

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag steps go to onMove; onCommit is a separate, final call.
 */
interface DragDropSimplerCallback {
    fun onMove(
        from: Int,
        to: Int,
    )

    fun onCommit()

    fun isMovable(viewHolder: RecyclerView.ViewHolder): Boolean
}

/**
 * Vertical drag and drop for the rows the callback calls movable; a row is only moved onto
 * another movable row. onCommit runs once when a row that was moved is dropped. No swiping.
 */
fun dragDropTouchHelper(callback: DragDropSimplerCallback): ItemTouchHelper =
    ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        private var moved = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if (callback.isMovable(viewHolder)) super.getMovementFlags(recyclerView, viewHolder) else 0

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            if (!callback.isMovable(target)) return false
            callback.onMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            moved = true
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (moved) {
                moved = false
                callback.onCommit()
            }
        }
    })
