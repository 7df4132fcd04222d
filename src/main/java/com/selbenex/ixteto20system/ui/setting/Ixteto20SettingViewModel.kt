/*
 * Builds the settings view model for the base screen from a component, a UI manager found in a
 * Koin scope, and the priority passed in as its index.
 */
package com.selbenex.ixteto20system.ui.setting

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

/**
 * Ixteto20Component() is called twice, so the manager lookup uses a separate instance from the one
 * handed over as component.
 */
class Ixteto20SettingViewModel(priority: Int) : AbstractSettingViewModel(

    component = Ixteto20Component(),
    manager = findUiManager(Ixteto20Component()),
    index = priority

) {

    companion object {

        // Looks in the drone scope first, then falls back to the root scope.
        private fun findUiManager(component: DroneComponent): UiManager? {

            // If neither scope holds a UiManager, the view model gets a null manager.
            return component.scopeHolder.scope.get()?.getOrNull<UiManager>()
                ?: component.getKoin().rootScope.getOrNull()

        }

    }

}
