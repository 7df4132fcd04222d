/*
 * Binds a leaf layer row with a title and an add-or-remove button. Taps on the button and on the
 * row each report the row's adapter position through their own callback.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R

internal class ItemVH(itemView: View,
                      private val onAllListItemClick: (Int) -> Unit,
                      private val onAddRemoveBtnClick: (Int) -> Unit) : BaseViewHolder<ViewDataImageryLayer.Item>(itemView) {

  private val label: TextView = itemView.findViewById(R.id.label)
  private val btn: Button = itemView.findViewById(R.id.addRemoveBtn)

  init {
    btn.onClick {
      onAddRemoveBtnClick.invoke(bindingAdapterPosition)
    }
    itemView.onClick {
      onAllListItemClick.invoke(bindingAdapterPosition)
    }

  }

  override fun bind(item: ViewDataImageryLayer.Item) {
    label.text = item.title

    // Active layers show the remove label, and inactive ones show the label for adding to the
    // active layers.
    val i = if (item.isActiveLayer) R.string.remove else R.string.add_to_active_layers
    btn.text = context.getString(i)
  }
}
