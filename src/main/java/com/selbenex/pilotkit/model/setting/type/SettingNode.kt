/*
 * The base setting node, which carries an id, a selected flag and a display name.
 */
package com.selbenex.pilotkit.model.setting.type

import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface SettingNode {
    val id: String
    val isSelected: Boolean
    val name: Resource
    override fun hashCode(): Int
    override fun equals(other: Any?): Boolean
}
