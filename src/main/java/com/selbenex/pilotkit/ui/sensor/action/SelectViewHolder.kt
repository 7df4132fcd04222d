/*
 * Renders a SelectSettingNode as a row with its name and current value; a click passes the node to
 * the onSelect callback, which decides what follows.
 */
package com.selbenex.pilotkit.ui.sensor.action

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.ItemActionSelectBinding
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.ui.AbstractViewHolder
import com.selbenex.pilotkit.common.extension.endDrawable

class SelectViewHolder(
    private val binding: ItemActionSelectBinding,
    onSelect: (SelectSettingNode) -> Unit
) : AbstractViewHolder<SelectSettingNode>(binding) {

    init {
        binding.root.onClick { onSelect(current) }
    }

    override fun bind(value: SelectSettingNode) {
        super.bind(value)
        val current: Resource? = value.current
        binding.nameText.text = value.name.getText(context)
        // Both branches set both the icon and the text, so a recycled row never mixes an old icon
        // with new text or the reverse.
        when (current) {
            is IconResource -> {
                binding.valueText.endDrawable = current.getIcon(context)
                // An icon value replaces the text entirely.
                binding.valueText.text = null
            }
            else -> {
                binding.valueText.endDrawable = null
                // A null current leaves the value text empty.
                binding.valueText.text = current?.getText(context)
            }
        }
    }

}
