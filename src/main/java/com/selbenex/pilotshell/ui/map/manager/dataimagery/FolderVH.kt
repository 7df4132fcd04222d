/*
 * Binds one folder row of the layer list: its title, an expand/collapse chevron and an
 * add-or-remove button. Taps on the button and on the whole row are each passed to their own
 * callback as the row's adapter position, so the owner maps the index back to its data. bind only
 * refreshes the visuals from the Folder it is given.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R

internal class FolderVH(itemView: View,
                        private val onAllListItemClick: (Int) -> Unit,
                        private val onAddRemoveBtnClick: (Int) -> Unit) : BaseViewHolder<ViewDataImageryLayer.Folder>(itemView) {

  private val label: TextView = itemView.findViewById(R.id.label)
  private val arrow: ImageView = itemView.findViewById(R.id.arrow)
  private val btn: Button = itemView.findViewById(R.id.addRemoveBtn)
  private val invisibleBtn: Button = itemView.findViewById(R.id.addRemoveBtnInvisible)

  init {
    btn.onClick {
      // The position is read when the click happens rather than at construction, so a recycled
      // holder reports the row it currently shows.
      onAddRemoveBtnClick.invoke(bindingAdapterPosition)
    }
    itemView.onClick {
      onAllListItemClick.invoke(bindingAdapterPosition)
    }
  }

  override fun bind(item: ViewDataImageryLayer.Folder) {
    label.text = item.title

    // The icon and its spoken description are picked as a pair so screen readers hear the state
    // the icon shows: expanded gives the down chevron, anything else the right one.
    val (arrowRes, arrowDescRes) = when (item.isExpanded) {
      true -> R.drawable.ic_chevron_down to R.string.content_desc_arrow_down
      else -> R.drawable.ic_chevron_right to R.string.content_desc_arrow_right
    }
    arrow.setImageResource(arrowRes)
    arrow.contentDescription = context.getString(arrowDescRes)

    // An active folder offers removal, an inactive one offers adding to the active layers.
    val i = if (item.isActiveLayer) R.string.remove else R.string.add_to_active_layers
    btn.text = context.getString(i)
  }
}
