/*
 * Fills one coordinate row from a triple by putting its second and third strings into the row's
 * two text views.
 */
package com.selbenex.pilotshell.ui.map.menu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotshell.R

class CoordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coord1: TextView = itemView.findViewById(R.id.coord1)
    val coord2: TextView = itemView.findViewById(R.id.coord2)

    /**
     * The coordinate system in the triple's first slot is not read here, so it has no effect on
     * what the row shows.
     */
    fun bind(data: Triple<CoordinateSystem, String, String>) {
        coord1.text = data.second
        coord2.text = data.third
    }
}
