/*
 * Shows a SettingNode in an action list row by writing its name, resolved against the row's
 * context, into nameText.
 */
package com.selbenex.pilotkit.ui.sensor.action

import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.databinding.ItemActionBinding
import com.selbenex.pilotkit.model.setting.type.SettingNode

class BaseViewHolder(private val binding: ItemActionBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(value: SettingNode) {
        binding.nameText.text = value.name.getText(context)
    }

}
