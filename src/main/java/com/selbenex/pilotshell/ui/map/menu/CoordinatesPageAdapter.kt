/*
 * Backs a RecyclerView with a list of coordinate triples and builds one CoordViewHolder row per
 * triple from the item_page_coords layout.
 */
package com.selbenex.pilotshell.ui.map.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotshell.R

class CoordinatesPageAdapter : RecyclerView.Adapter<CoordViewHolder>() {
    private var list = listOf<Triple<CoordinateSystem, String, String>>()

    /**
     * Replaces the whole list by reference and asks for a full rebind, with no diffing, so every
     * visible row is redrawn.
     */
    fun setData(data: List<Triple<CoordinateSystem, String, String>>) {
        list = data
        notifyDataSetChanged()
    }

    /**
     * Reads straight from the current list, so an index outside 0 until the item count throws.
     */
    fun getItem(index: Int): Triple<CoordinateSystem, String, String> {
        return list[index]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoordViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passes false for attachToRoot because the RecyclerView adds the row to the parent
        // itself.
        val itemView = layoutInflater.inflate(R.layout.item_page_coords, parent, false)
        return CoordViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CoordViewHolder, position: Int) {
        val coord: Triple<CoordinateSystem, String, String> = list[position]
        holder.bind(coord)
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
