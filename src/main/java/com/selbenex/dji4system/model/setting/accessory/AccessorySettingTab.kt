/*
 * Creates one settings tab per accessory, keyed by the accessory's id. The tab's fragment is
 * resolved through Koin and receives that id as its argument.
 */
package com.selbenex.dji4system.model.setting.accessory

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.accessory.AccessorySettingFragment
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class AccessorySettingTab(
    override val name: Resource,
    private val accessoryId: String
) : SettingTab, DpsComponent {

    /**
     * The prefix keeps accessory tab ids apart from the other tabs' ids. For example, accessory
     * "2" becomes "accessory_2".
     */
    override val id: String = "accessory_$accessoryId"
    /**
     * Reordering the `SettingTabPriority` constants changes this value.
     */
    override val priority: Int = SettingTabPriority.Accessory.ordinal

    /**
     * The arguments are set after resolution, so any bundle the fragment already held is replaced
     * by one holding only "id".
     */
    override fun createSettingFragment() : Fragment {
        // Prefer the current drone scope, fall back to the root scope
        return (scopeHolder.scope.get()?.get<AccessorySettingFragment>() ?:
            getKoin().rootScope.get<AccessorySettingFragment>()).apply { arguments = bundleOf("id" to accessoryId) }
    }
}
