/*
 * Option node bound to one fixed value; apply passes exactly that value to onApply.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class BaseOptionSettingNode<T>(
    override val id: String,
    override val isSelected: Boolean,
    override val name: Resource,
    private val value: T,
    private val onApply: (T) -> Unit
) : OptionSettingNode {

    override fun apply() = onApply(value)
}
