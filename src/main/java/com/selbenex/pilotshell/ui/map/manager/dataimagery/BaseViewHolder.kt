/*
 * Common parent for view holders that bind a ViewDataImageryLayer item to a row.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T: ViewDataImageryLayer>(itemView : View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
