/*
 * Immutable node for one number input: it exposes the number and its type, and hands apply
 * straight to the callback the owning setting supplied.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.NumberInputSettingNode
import com.selbenex.pilotkit.model.setting.type.NumberType
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class BaseNumberInputSettingNode<T : Number>(
    override val id: String,
    override val isSelected: Boolean,
    override val name: Resource,
    override val number: T?,
    override val type: NumberType<T>,
    private val onApply: (T?) -> Unit,
) : NumberInputSettingNode<T> {

    override fun apply(number: T?) = onApply(number)
}
