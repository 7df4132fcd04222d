/*
 * A RecyclerView holder that looks up the R.id.text TextView once, at construction, as item.
 */
package com.selbenex.pilotkit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val item: TextView = itemView.findViewById(R.id.text)

}
