/*
 * Builds a system info button for obstacle avoidance: the constructor's state picks the icon and
 * label once, and triggering switches the UI service to the given setting tab instead of returning
 * a fragment.
 */
package com.selbenex.pilotkit.model.ui

import androidx.fragment.app.Fragment

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.service.ui.UiService

class ObstacleSystemInfoButton(
        private val settingTab: SettingTab,
        state: ObstacleAvoidanceState,
        private val uiService: UiService) :
        SystemInfoButton {

    /**
     * Fixed at construction, so a changed state needs a new button; the when must cover every
     * ObstacleAvoidanceState value.
     */
    override val name: LocalizedIconResource = when (state) {
        ObstacleAvoidanceState.None -> LocalizedIconResource(
                R.drawable.ic_system_info_obstacle_none, R.string.obstacle_none, true)
        ObstacleAvoidanceState.Partial -> LocalizedIconResource(
                R.drawable.ic_system_info_obstacle_partial, R.string.obstacle_partial, true)
        ObstacleAvoidanceState.Full -> LocalizedIconResource(
                R.drawable.ic_system_info_obstacle_full, R.string.obstacle_full, true)
    }

    override fun trigger(): Fragment? = null.also { uiService.setSettingTab(settingTab) }
}
