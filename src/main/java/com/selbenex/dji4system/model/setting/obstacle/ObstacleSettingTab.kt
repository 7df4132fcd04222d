/*
 * A singleton settings tab for obstacle settings that supplies its icon label, id and sort
 * priority, and builds its fragment through Koin, preferring the current scope over the root
 * scope.
 */
package com.selbenex.dji4system.model.setting.obstacle

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.obstacle.ObstacleSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.scope.Scope

object ObstacleSettingTab : DpsComponent, SettingTab {
    override val name = LocalizedIconResource(R.drawable.ic_setting_obstacle, R.string.obstacle, true)
    override val id = "obstacle"
    /**
     * The priority is the enum ordinal, so the tab's position follows the declaration order of
     * SettingTabPriority.
     */
    override val priority = SettingTabPriority.Obstacle.ordinal
    override fun createSettingFragment(): ObstacleSettingFragment {
        // 現在のスコープから取得し、なければルートスコープから取得する
        val scope: Scope? = scopeHolder.scope.get()
        return scope?.get<ObstacleSettingFragment>(ObstacleSettingFragment::class, null, null)
            ?: getKoin().rootScope.get<ObstacleSettingFragment>(ObstacleSettingFragment::class, null, null)
    }
}
