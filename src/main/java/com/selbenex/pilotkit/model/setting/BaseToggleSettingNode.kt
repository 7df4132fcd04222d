/*
 * Immutable toggle setting node that holds display state and hands apply calls to a callback
 * supplied by the caller.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class BaseToggleSettingNode constructor(
    override val id: String,
    override val isSelected: Boolean,
    override val name: Resource,
    override val isEnabled: Boolean,
    private val onApply: (Boolean) -> Unit
) : ToggleSettingNode {

    /**
     * Passes the value straight to onApply. No field of this node changes.
     */
    override fun apply(value: Boolean) {
        onApply.invoke(value)
    }
}
