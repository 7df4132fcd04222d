/*
 * Shows Number values as picker rows, with the selected row in blue, the others in white and text
 * from an optional formatter. swapData replaces the whole list, while a change to selectedPosition
 * redraws only the old and new rows. Clicks report the row's view, not its position.
 */
package com.selbenex.pilotkit.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R
import kotlin.properties.Delegates

class Adapter : RecyclerView.Adapter<ItemViewHolder>() {

    val data: MutableList<Number> = mutableListOf()

    /**
     * -1 means nothing is selected. A value outside data is stored and redraws only the old row.
     */
    var selectedPosition: Int by Delegates.observable(-1) { _, oldValue, newValue ->
        if (oldValue in data.indices) notifyItemChanged(oldValue)
        if (newValue in data.indices) notifyItemChanged(newValue)
    }
    var listener: OnClickListener? = null
    private var formatValue: ((Number) -> (String))? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_picker, parent, false)
        return ItemViewHolder(inflater)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Ignores positions outside the current data, for example a bind that arrives after the
        // list has shrunk.
        if (position !in data.indices) return
        holder.item?.run {
            // The listener is read at click time, so one assigned after binding still receives
            // clicks.
            setOnClickListener { listener?.onItemClicked(it) }
            // With no formatter, the text is left as inflated, or as a recycled holder last showed
            // it.
            formatValue?.let { text = it(data[position]) }
            if (position == selectedPosition) {
                setTextColor(ContextCompat.getColor(context, R.color.blue))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    fun setLabelFormatter(function: ((Number) -> String)?) {
        formatValue = function
    }

    fun swapData(data: List<Number>) {
        // Copies the values into the adapter's own list, so later changes to the caller's list
        // have no effect. selectedPosition is kept as it was.
        if (this.data.isNotEmpty()) this.data.clear()
        this.data += data
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onItemClicked(view: View)
    }
}
