/*
 * Binds a plain setting node's name, plus its icon when the name provides one, to a row.
 */
package com.selbenex.pilotkit.ui.setting

import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.databinding.ItemSettingBinding
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.common.extension.startDrawable

internal class BaseViewHolder(private val binding: ItemSettingBinding): RecyclerView.ViewHolder(binding.root) {
    fun bind(value: SettingNode) {
        // The drawable is set to null when the name is not an IconResource, so a recycled row does
        // not keep a stale icon.
        binding.nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)
    }
}
