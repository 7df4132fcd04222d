/*
 * Shows a setting that holds other settings as a row with a label and an optional icon; a tap
 * passes the bound node to onNavigateDown.
 */
package com.selbenex.pilotkit.ui.setting

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.startDrawable
import com.selbenex.pilotkit.databinding.ItemSettingParentBinding
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.ui.AbstractViewHolder

class ParentViewHolder(
    private val binding: ItemSettingParentBinding,
    private val onNavigateDown: (ParentSettingNode) -> Unit,
) : AbstractViewHolder<ParentSettingNode>(binding) {

    init {
        binding.root.onClick {
            // The listener is set once in init, so it reads current at click time instead of
            // capturing a node.
            onNavigateDown(current)
        }
    }

    override fun bind(value: ParentSettingNode) {
        super.bind(value)
        binding.nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)
    }
}
