package com.selbenex.dji5system.model.setting.sensor

import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.SystemDefault

/**
 * Appends the gimbal lock toggle after the base settings. SystemDefault is looked up twice, for
 * the setter and for the current value, both when initialSettings is read.
 */
class GimbalLockSensorSettingTabHost(
    camera: Dji5Camera
) : BaseSensorSettingTabHost(camera) {

    // SystemDefault is resolved from the current drone scope, falling back to the root scope
    override val initialSettings: List<Setting> get() = super.initialSettings + BaseToggleSetting(
        this@GimbalLockSensorSettingTabHost,
        "gimbal_lock",
        R.string.gimbal_lock,
        (scopeHolder.scope.get()?.get<SystemDefault>()
            ?: getKoin().rootScope.get<SystemDefault>())::setGimbalLocked,
        (scopeHolder.scope.get()?.get<SystemDefault>()
            ?: getKoin().rootScope.get<SystemDefault>()).isGimbalLocked
    )
}
