/*
 * Lets the user archive a flight plan by swiping its row toward the start edge. Dragging is
 * disabled, the holder draws its own swipe offset, and a finished swipe archives the holder's
 * flight plan through the view model.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe callback for load view holder.
 */
private class SwipeCallback(private val viewModel: LoadViewModel) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {

    override fun onMove(
        view: RecyclerView,
        holder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    /**
     * Super is not called, so the default item translation is skipped and the holder's swipe alone
     * positions the row from translationX.
     */
    override fun onChildDraw(
        canvas: Canvas,
        view: RecyclerView,
        holder: RecyclerView.ViewHolder,
        translationX: Float,
        translationY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        (holder as? LoadViewHolder)?.swipe(translationX)
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
        (holder as? LoadViewHolder)?.flightPlan?.let {
            viewModel.archive(it.value)
        }
    }
}
