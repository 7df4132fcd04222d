/*
 * Builds the sensor settings view model, whose setting node comes from the app setting node of the
 * camera manager's control 0.
 */
package com.selbenex.ixteto20system.ui.setting

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

class SensorSettingViewModel : AbstractSettingViewModel(

    component = Ixteto20Component(),

    settingNode = findCameraManager(Ixteto20Component())
        ?.getControl(0)
        ?.switchMap { control -> control.appSettingNode }
        .orNever()

) {

    companion object {

        // Looks in the drone scope first, then falls back to the root scope.
        private fun findCameraManager(component: DroneComponent): Ixteto20CameraManager? {

            // Returns null when neither scope holds an Ixteto20CameraManager.
            return component.scopeHolder.scope.get()?.getOrNull<Ixteto20CameraManager>()
                ?: component.getKoin().rootScope.getOrNull()

        }

    }

}
