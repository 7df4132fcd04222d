/*
 * Builds the settings view model for the given index. It hands AbstractSettingViewModel a new
 * Dji5Component and a UiManager, which is looked up in the current drone scope first and then in
 * the root scope.
 */
package com.selbenex.dji5system.ui.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class Dji5SettingViewModel(index: Int) :
  AbstractSettingViewModel(
    Dji5Component(),
    // Resolve the UI manager from the current drone scope first, falling back to the root scope
    run {
      /**
       * This second Dji5Component is created only for the lookup and is separate from the instance
       * passed as the first argument.
       */
      val component: DroneComponent = Dji5Component()
      val scope: Scope? = component.scopeHolder.scope.get()
      scope?.let {
        try {
          it.get<UiManager>()
        } catch (e: Exception) {
          KoinApplication.logger.error("Can't get instance for ${UiManager::class.getFullName()}")
          null
        }
      } ?: try {
        component.getKoin().rootScope.get<UiManager>()
      } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for ${UiManager::class.getFullName()}")
        null
      }
    },
    index
  )
