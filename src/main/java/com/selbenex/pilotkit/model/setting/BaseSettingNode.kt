/*
 * Plain setting node that carries only an id and a display name and is never selected.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class BaseSettingNode(
    override val id: String,
    override val name: Resource
) : SettingNode {
    override val isSelected = false
}
