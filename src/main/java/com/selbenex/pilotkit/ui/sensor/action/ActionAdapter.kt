/*
 * Shows a list of setting nodes as rows of three kinds: option nodes, select nodes, and every
 * other node as a plain row. ListAdapter compares lists with SettingNodeItemCallback; when an
 * update carries a payload, option and select rows are rebound in place instead of fully bound.
 * Option rows receive onTrigger, and select rows receive onSelect.
 */
package com.selbenex.pilotkit.ui.sensor.action

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.databinding.ItemActionBinding
import com.selbenex.pilotkit.databinding.ItemActionOptionBinding
import com.selbenex.pilotkit.databinding.ItemActionSelectBinding
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.SettingNodeItemCallback

class ActionAdapter(
  private val onSelect: (SelectSettingNode) -> Unit,
  private val onTrigger: () -> Unit
) : ListAdapter<SettingNode, RecyclerView.ViewHolder>(SettingNodeItemCallback) {
  /**
   * These numbers must match the layout choices in onCreateViewHolder; for example, an
   * OptionSettingNode returns 0, which inflates item_action_option and yields an OptionViewHolder.
   */
  override fun getItemViewType(position: Int) =
    when (getItem(position)) {
      is OptionSettingNode -> 0
      is SelectSettingNode -> 1
      else -> 2
    }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    when (
      val binding = when (viewType) {
        0 -> ItemActionOptionBinding.bind(parent.inflate(R.layout.item_action_option))
        1 -> ItemActionSelectBinding.bind(parent.inflate(R.layout.item_action_select))
        2 -> ItemActionBinding.bind(parent.inflate(R.layout.item_action))
        else -> throw IllegalStateException()
      }
    ) {
      is ItemActionOptionBinding -> OptionViewHolder(binding, onTrigger)
      is ItemActionSelectBinding -> SelectViewHolder(binding, onSelect)
      is ItemActionBinding -> BaseViewHolder(binding)
      else -> throw IllegalStateException()
    }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is BaseViewHolder -> holder.bind(getItem(position))
      is OptionViewHolder -> holder.bind(getItem(position) as OptionSettingNode)
      is SelectViewHolder -> holder.bind(getItem(position) as SelectSettingNode)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    // An empty payload list runs the full bind; otherwise a plain BaseViewHolder is left
    // unchanged.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position)
    } else {
      when (holder) {
        is OptionViewHolder -> holder.rebind(getItem(position) as OptionSettingNode)
        is SelectViewHolder -> holder.rebind(getItem(position) as SelectSettingNode)
      }
    }
  }
}
