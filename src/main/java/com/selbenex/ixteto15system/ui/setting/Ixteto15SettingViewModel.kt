/*
 * Supplies the shared setting view model with this system's component, a UiManager resolved
 * through Koin, and the index chosen by the hosting fragment. The manager lookup runs in the
 * companion during construction, trying the drone scope before the root scope.
 */
package com.selbenex.ixteto15system.ui.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class Ixteto15SettingViewModel(
    index: Int,
) : AbstractSettingViewModel(
    component = Ixteto15Component(),
    manager = uiManager(Ixteto15Component()),
    index = index
) {
    companion object {
        // Looks in the drone scope first and falls back to the root scope.
        private fun uiManager(droneComponent: DroneComponent): UiManager? = with(droneComponent) {
            // If the drone scope exists but has no UiManager, this block yields null and the root
            // scope below is still tried.
            scopeHolder.scope.get()?.let { droneScope ->
                try {
                    droneScope.get<UiManager>()
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for ${UiManager::class.getFullName()}")
                    null
                }
            } ?: run {
                // Reached when there is no drone scope or it lacked a UiManager; a failure here
                // leaves the manager null.
                val scope: Scope = getKoin().rootScope
                try {
                    scope.get<UiManager>()
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for ${UiManager::class.getFullName()}")
                    null
                }
            }
        }
    }
}
