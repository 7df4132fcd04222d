/*
 * Lays items out in a horizontal row and, whenever scrolling comes to rest, reports the child
 * whose midpoint is nearest the list's horizontal center.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A horizontal list that, once scrolling stops, reports the item nearest its center as selected.
 */
class PickerLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }

    private var selectedListener: OnItemSelectedListener? = null

    fun setSelectedListener(listener: OnItemSelectedListener?) {
        selectedListener = listener
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) return

        val center = width / 2
        // With width 400, children spanning 100..200 and 180..300 have midpoints 150 and 240,
        // which are 50 and 40 from the center, so the second is reported; with no children nothing
        // is reported.
        val nearest = (0 until childCount)
            .mapNotNull { getChildAt(it) }
            .minByOrNull { abs((getDecoratedLeft(it) + getDecoratedRight(it)) / 2 - center) }
            ?: return
        selectedListener?.onItemSelected(getPosition(nearest))
    }
}
