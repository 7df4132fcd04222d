/*
 * Binds an action setting to a row with a label that may carry an icon and a button labelled with
 * the action. Pressing the button triggers whichever node is bound at that time.
 */
package com.selbenex.pilotkit.ui.setting

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.ItemSettingActionBinding
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.ui.AbstractViewHolder
import com.selbenex.pilotkit.common.extension.startDrawable

internal class ActionViewHolder(private val binding: ItemSettingActionBinding): AbstractViewHolder<ActionSettingNode>(binding) {
    init {
        binding.actionButton.onClick {
            // The listener is installed once per holder and reads `current` when clicked, so
            // recycled rows need no new listener.
            current.trigger(context)
        }
    }

    override fun bind(value: ActionSettingNode) {
        super.bind(value)

        binding.actionButton.isEnabled = value.isEnabled
        binding.actionButton.text = value.action.getText(context)
        // A non-icon name gives null here, which removes an icon left over from an earlier bind.
        binding.nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)
    }
}
