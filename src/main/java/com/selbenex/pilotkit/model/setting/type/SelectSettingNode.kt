/*
 * A parent node that shows its current choice as a Resource.
 */
package com.selbenex.pilotkit.model.setting.type

import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface SelectSettingNode : ParentSettingNode {
    val current: Resource
}
