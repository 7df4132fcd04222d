/*
 * Binds a folder row that shows only a title and an expand/collapse chevron, with no add-or-remove
 * button. A tap anywhere on the row passes the row's current adapter position to the single
 * callback.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R

internal class GeoFolderVH(itemView: View,
                           private val onAllListItemClick: (Int) -> Unit) : BaseViewHolder<ViewDataImageryLayer.Folder>(itemView) {

  private val label: TextView = itemView.findViewById(R.id.label)
  private val arrow: ImageView = itemView.findViewById(R.id.arrow)

  init {
    itemView.onClick {
      onAllListItemClick.invoke(bindingAdapterPosition)
    }
  }

  override fun bind(item: ViewDataImageryLayer.Folder) {
    label.text = item.title

    // Expanded folders get a down chevron with a matching description, and all others get a right
    // chevron.
    val (arrowRes, arrowDescRes) = when (item.isExpanded) {
      true -> R.drawable.ic_chevron_down to R.string.content_desc_arrow_down
      else -> R.drawable.ic_chevron_right to R.string.content_desc_arrow_right
    }
    arrow.setImageResource(arrowRes)
    arrow.contentDescription = context.getString(arrowDescRes)
  }
}
