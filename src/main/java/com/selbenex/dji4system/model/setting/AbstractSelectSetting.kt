/*
 * Builds a selectable settings node from a typed current value and an options array. Subclasses
 * fill `current` and `options`, supply a display resource for each value, and react to a chosen
 * value in `apply`.
 */
package com.selbenex.dji4system.model.setting

import com.selbenex.pilotkit.model.setting.BaseOptionSettingNode
import com.selbenex.pilotkit.model.setting.BaseSelectSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

abstract class AbstractSelectSetting<T>(
    private val id: String,
    private val name: Resource
) : Setting {

    /**
     * Stays null until a subclass sets it, and while null no node is built.
     */
    protected var current: T? = null
    protected var options: Array<T>? = null

    protected abstract fun apply(value: T)

    protected abstract fun getResource(value: T): Resource

    override fun destroy() {
        super.destroy()
    }

    override fun toSettingNode(
        isSelected: Boolean,
        parent: ParentSettingNode?
    ): SettingNode? {
        // The result is null unless both `current` and `options` are set.
        return current?.let { current ->
            options?.mapIndexed { index, option ->
                val optionId = "${id}_$index"
                // An option is marked as selected by equality with `current`. Every option node
                // gets the same `::apply` reference.
                BaseOptionSettingNode(optionId, option == current, getResource(option), option, ::apply)
            }?.let { options ->
                BaseSelectSettingNode(id, isSelected, name, options, parent, getResource(current))
            }
        }
    }
}
