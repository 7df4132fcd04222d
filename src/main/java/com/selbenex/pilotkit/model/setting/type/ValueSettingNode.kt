/*
 * A setting node that shows one value as a Resource, and the interface offers no way to change it.
 */
package com.selbenex.pilotkit.model.setting.type

import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface ValueSettingNode : SettingNode {
    val value: Resource
}
