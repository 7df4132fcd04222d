package com.selbenex.ixteto15system.model.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.ui.setting.AccessorySettingFragment
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * Accessory setting tab. It represents the [SettingTab] of the UI
 * which contains all the settings related to the accessories.
 */
class AccessorySettingTab(accessory: Accessory) :
    Ixteto15Component, SettingTab
{
    // Taken from the accessory, so each accessory gets its own tab, keyed by that accessory's id.
    override val id: String =
        accessory.id

    override val name: Resource =
        accessory.name

    // Tab order follows the declaration position of Accessory in SettingTabPriority, so reordering
    // that enum moves these tabs.
    override val priority: Int =
        SettingTabPriority.Accessory.ordinal


    // Resolves from the current drone scope first, falling back to the root scope.
    override fun createSettingFragment(): AccessorySettingFragment =
        scopeHolder.scope.get()?.get<AccessorySettingFragment>()
            ?: getKoin().rootScope.get()
}
