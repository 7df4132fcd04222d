/*
 * Groups child settings under one id and name. toSettingNode builds a parent node, which builds
 * child nodes from the same list, and destroy cascades to each child before the default destroy.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class BaseParentSetting(
    private val id: String,
    private val name: Resource,
    private val settings: List<Setting>
) : Setting {

    /**
     * nameId is wrapped in a LocalizedResource, and the vararg array is copied into a list.
     */
    constructor(
        id: String,
        nameId: Int,
        vararg settings: Setting
    ) : this(
        id = id,
        name = LocalizedResource(nameId),
        settings = settings.toList()
    )

    /**
     * Builds plain BaseSetting children with index-suffixed ids. For example, id "units" with two
     * resources gives "units_0" and "units_1".
     */
    constructor(
        id: String,
        name: Resource,
        vararg resources: Resource
    ) : this(
        id = id,
        name = name,
        settings = resources.mapIndexed { i, resource -> BaseSetting(id + '_' + i, resource) }
    )

    /**
     * isSelected is ignored, since the parent node always reports itself unselected.
     */
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode {
        return BaseParentSettingNode(
            id = id,
            name = name,
            parent = parent,
            settings = settings
        )
    }

    override fun destroy() {
        settings.forEach { it.destroy() }
        super.destroy()
    }
}
