/*
 * Produces a plain settings node that carries only an id and a name.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class BaseSetting(
    private val id: String,
    private val name: Resource
) : Setting {

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode {
        // Ignores isSelected and parent; the node always gets the same id and name.
        return BaseSettingNode(id, name)
    }
}
