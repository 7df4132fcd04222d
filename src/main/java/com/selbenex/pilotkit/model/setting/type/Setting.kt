/*
 * Turns a setting into a display node, which may be null; destroy does nothing unless an
 * implementation overrides it.
 */
package com.selbenex.pilotkit.model.setting.type

import com.selbenex.pilotkit.common.Destroyable

interface Setting : Destroyable {
    override fun destroy() {}

    fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode?
}
