/*
 * Fills a setting row with a ValueSettingNode's name and value, each as text with an optional
 * start icon; bind is its only step and rewrites every field each time.
 */
package com.selbenex.pilotkit.ui.setting

import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.databinding.ItemSettingValueBinding
import com.selbenex.pilotkit.model.setting.type.ValueSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.common.extension.startDrawable

class ValueViewHolder(private val binding: ItemSettingValueBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(value: ValueSettingNode) {
        // Bind name text
        binding.nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)

        // Bind value text
        binding.valueText.isSelected = true
        // A value that isn't an IconResource gives a null drawable, clearing an icon from the
        // row's previous node.
        binding.valueText.startDrawable = (value.value as? IconResource)?.getIcon(context)
        binding.valueText.text = value.value.getText(context)
    }
}
