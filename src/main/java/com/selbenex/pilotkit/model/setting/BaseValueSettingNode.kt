/*
 * Read-only pair of name and value. isSelected is fixed to false, so the selection flag passed to
 * BaseValueSetting is ignored.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.ValueSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class BaseValueSettingNode constructor(
    override val id: String,
    override val name: Resource,
    override val value: Resource
) : ValueSettingNode {

    override val isSelected = false
}
