/*
 * Shows the sensor settings of the control at the given index, taken from the camera manager in
 * the drone scope first and then in the root scope; with no manager the settings never emit.
 */
package com.selbenex.dji4system.ui.setting.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

class SensorSettingViewModel(index: Int) : AbstractSettingViewModel(
    DpsComponent(),
    DpsComponent().run {
        scopeHolder.scope.get()?.getOrNull<DpsCameraManager>() ?: getKoin().rootScope.getOrNull<DpsCameraManager>()
    }?.getControl(index)?.switchMap { control -> control.appSettingNode }.orNever()
)
