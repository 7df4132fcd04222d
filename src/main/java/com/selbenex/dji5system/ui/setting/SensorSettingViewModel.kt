/*
 * Builds the settings view model for one camera index by resolving the camera manager through
 * Koin, taking that index's control and switching to its app setting node. If the manager or
 * control cannot be found, the null chain ends in orNever(). The lookup tries the drone scope
 * first, then the root scope, and turns any lookup exception into a logged error and null.
 */
package com.selbenex.dji5system.ui.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class SensorSettingViewModel(index: Int): AbstractSettingViewModel(
    component = Dji5Component(),
    settingNode = Dji5Component().findCameraManager()
                              ?.getControl(index)
                              ?.switchMap { control -> control.appSettingNode }
                              .orNever()
)

/**
 * Looks up the camera manager in the drone scope first and falls back to the root scope.
 */
private fun DroneComponent.findCameraManager(): Dji5CameraManager? {
    // The drone scope may be absent here; then the lookup goes straight to the root scope.
    val scope: Scope? = scopeHolder.scope.get()
    val fromScope: Dji5CameraManager? = scope?.let {
        try {
            it.get(Dji5CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
    }
    if (fromScope != null) {
        return fromScope
    }
    // Reached when there is no drone scope or its lookup failed. A root-scope failure also yields
    // null, so the caller sees null rather than an exception.
    return try {
        getKoin().rootScope.get(Dji5CameraManager::class, null, null)
    } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
        null
    }
}
