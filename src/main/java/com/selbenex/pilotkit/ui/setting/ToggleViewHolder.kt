/*
 * Binds a ToggleSettingNode to a setting row: bind sets the name text, optional icon and checked
 * state, while rebind only resyncs the checked state of a row already bound.
 */
package com.selbenex.pilotkit.ui.setting

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.databinding.ItemSettingToggleBinding
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.ui.AbstractViewHolder
import com.selbenex.pilotkit.common.extension.startDrawable

class ToggleViewHolder(private val binding: ItemSettingToggleBinding) : AbstractViewHolder<ToggleSettingNode>(binding) {
    override fun bind(value: ToggleSettingNode) {
        super.bind(value)

        // Setup name text
        val nameText = binding.nameText
        // A name that isn't an IconResource gives null here, clearing any icon left from the row's
        // previous node.
        nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)
        binding.nameText.jumpDrawablesToCurrentState()

        // Sync toggle state
        val toggle = binding.nameText
        // The checked state is set on nameText itself, with current::apply handed along as the
        // callback.
        toggle.setCheckedQuietly(value.isEnabled, current::apply)
    }

    override fun rebind(value: ToggleSettingNode) {
        super.rebind(value)

        // Sync toggle state
        val toggle = binding.nameText
        toggle.setCheckedQuietly(value.isEnabled, current::apply)
    }
}
