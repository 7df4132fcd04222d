/*
 * Drives the ItemTouchHelper.Callback built by dragDropTouchHelper directly, with no touch events,
 * using three plain view holders, one of which the listener reports as not movable. The listener
 * records each reported move and counts commits. The tests then check those records after calling
 * onMove, clearView and getMovementFlags in the order a drag would call them.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Reordering layers by drag and drop: every step is reported, the order is committed once on drop,
 * and rows that may not move neither move nor take a moved row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DragDropTouchHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val recyclerView = RecyclerView(context)
    private val movable = holder()
    private val otherMovable = holder()
    private val fixed = holder()

    private val moves = mutableListOf<Pair<Int, Int>>()
    private var commits = 0

    private val callback = dragDropTouchHelper(object : DragDropSimplerCallback {
        override fun onMove(from: Int, to: Int) {
            moves += from to to
        }

        override fun onCommit() {
            commits++
        }

        // Identity comparison, so only the fixed holder is refused and both movable holders pass.
        override fun isMovable(viewHolder: RecyclerView.ViewHolder) = viewHolder !== fixed
    }).callback()

    @Test
    fun dragStepsAreReportedAndTheDropCommitsOnce() {
        // The same pair is moved twice, and both steps must be reported rather than merged into
        // one.
        assertTrue(callback.onMove(recyclerView, movable, otherMovable))
        assertTrue(callback.onMove(recyclerView, movable, otherMovable))
        assertEquals(2, moves.size)
        assertEquals(0, commits)

        callback.clearView(recyclerView, movable)
        assertEquals(1, commits)

        // A later drop without a move commits nothing more.
        callback.clearView(recyclerView, movable)
        assertEquals(1, commits)
    }

    @Test
    fun unmovableRowsCannotBeDraggedNorTakeAMovedRow() {
        // Zero flags means ItemTouchHelper never starts a drag on that row.
        assertEquals(0, callback.getMovementFlags(recyclerView, fixed))
        assertTrue(callback.getMovementFlags(recyclerView, movable) != 0)

        // A move onto the fixed row returns false and reports no step, so the drop that follows
        // has nothing to commit.
        assertFalse(callback.onMove(recyclerView, movable, fixed))
        callback.clearView(recyclerView, movable)

        assertTrue(moves.isEmpty())
        assertEquals(0, commits)
    }

    /**
     * Each call yields a distinct holder over a bare View, so identity tells them apart.
     */
    private fun holder() = object : RecyclerView.ViewHolder(View(context)) {}

    /**
     * ItemTouchHelper keeps its callback private, so it is read by reflection from the field
     * mCallback; a rename of that AndroidX field would break this helper.
     */
    private fun ItemTouchHelper.callback(): ItemTouchHelper.Callback =
        ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(this) as ItemTouchHelper.Callback
}
