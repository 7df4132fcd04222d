/*
 * A setting node for text entry, with an action label, an optional hint, and calls to cancel or to
 * trigger with the typed text.
 */
package com.selbenex.pilotkit.model.setting.type

import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface TextFieldSettingNode : SettingNode {
    val action: Resource
    val allowCancel: Boolean
    val hint: Resource?
    val isEnabled: Boolean

    fun cancel()
    fun trigger(text: String)
}
