package com.selbenex.pilotshell.ui.map.manager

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
