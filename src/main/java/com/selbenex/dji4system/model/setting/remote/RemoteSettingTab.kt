/*
 * Singleton settings tab for the remote controller, ordered by the Remote entry's position in
 * SettingTabPriority. Each createSettingFragment call fetches a ControllerSettingFragment from
 * Koin, preferring the active scope held by scopeHolder and otherwise the root scope, so whether a
 * fresh fragment comes back each time depends on how that type is registered.
 */
package com.selbenex.dji4system.model.setting.remote

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.controller.ControllerSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.scope.Scope

object RemoteSettingTab : DpsComponent, SettingTab {

    override val id: String = "remote"
    override val name: LocalizedIconResource =
        LocalizedIconResource(R.drawable.ic_setting_remote, R.string.remote, true)
    override val priority: Int = SettingTabPriority.Remote.ordinal

    // Resolve from the active scope, falling back to the root scope
    override fun createSettingFragment(): ControllerSettingFragment {
        val scope: Scope? = scopeHolder.scope.get()
        return scope?.get<ControllerSettingFragment>(ControllerSettingFragment::class, null, null)
            ?: getKoin().rootScope.get<ControllerSettingFragment>(ControllerSettingFragment::class, null, null)
    }
}
