/*
 * Presents one accessory as a settings tab, copying the accessory's id and name and using the
 * Accessory entry's ordinal as priority. Its fragment is resolved through Koin with the mount type
 * as the only parameter.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.pilotkit.model.koin.get
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.ui.setting.AccessoryMountType
import com.selbenex.dji5system.ui.setting.AccessorySettingFragment
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import org.koin.core.parameter.parametersOf

class AccessorySettingTab(
    accessory: Accessory,
    private val mountType: AccessoryMountType
) : Dji5Component, SettingTab {
    override val id: String = accessory.id
    override val name: Resource = accessory.name
    /**
     * Priority is an enum ordinal, so it shifts whenever SettingTabPriority entries are reordered.
     */
    override val priority = SettingTabPriority.Accessory.ordinal

    override fun createSettingFragment(): AccessorySettingFragment = get {
        parametersOf(mountType)
    }
}
