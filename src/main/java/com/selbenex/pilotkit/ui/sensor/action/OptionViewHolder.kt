/*
 * Renders an OptionSettingNode as a clickable row: a click applies the node and then runs the
 * callback, and bind shows the name, an optional end icon and the selection.
 */
package com.selbenex.pilotkit.ui.sensor.action

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.endDrawable
import com.selbenex.pilotkit.databinding.ItemActionOptionBinding
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.ui.AbstractViewHolder

class OptionViewHolder(
    private val binding: ItemActionOptionBinding,
    onTrigger: () -> Unit
) :
    AbstractViewHolder<OptionSettingNode>(binding) {

    init {
        binding.root.onClick {
            // current is read when the click happens, so a recycled row acts on the node it holds
            // at that moment.
            current.apply()
            onTrigger()
        }
    }

    override fun bind(value: OptionSettingNode) {
        super.bind(value)
        // Names that are not icons set null, so a reused row keeps no stale icon.
        binding.nameText.endDrawable =
            when (val name: Resource = value.name) {
                is IconResource -> name.getIcon(context)
                else -> null
            }
        binding.nameText.isSelected = value.isSelected
        binding.nameText.text = value.name.getText(context)
    }

}
