/*
 * Immutable snapshot of a text-field setting for display, forwarding trigger and cancel to the
 * callbacks its setting supplied.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.TextFieldSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class BaseTextFieldSettingNode(
    override val id: String,
    override val isSelected: Boolean,
    override val name: Resource,
    override val hint: Resource?,
    override val action: Resource,
    override val isEnabled: Boolean,
    override val allowCancel: Boolean,
    private val onCancel: (() -> Unit)?,
    private val onTrigger: (String) -> Unit
) : TextFieldSettingNode {
    override fun trigger(text: String) {
        onTrigger(text)
    }

    /**
     * With no onCancel handler this does nothing, matching allowCancel being false.
     */
    override fun cancel() {
        onCancel?.let { block ->
            block()
        }
    }
}
