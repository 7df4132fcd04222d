/*
 * Builds one sensor settings tab per camera: its id, label and sort priority come from the camera,
 * its fragment is resolved through Koin, and its initial settings are storage, a gimbal reset
 * action and a camera reset action. Koin lookups here try the scope held by scopeHolder first and
 * use the root scope only when that scope is null.
 */
package com.selbenex.dji5system.model.setting.sensor

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5GimbalManager
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.ui.setting.SensorSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.StorageSetting
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import org.koin.core.parameter.parametersOf

open class BaseSensorSettingTabHost(
    protected val camera: Dji5Camera
) : AbstractSettingTabHost(), Dji5Component {
    /**
     * Keyed by camera index, so camera 0 gives "sensor_0" and each camera index gets its own tab
     * id.
     */
    override val id = "sensor_${camera.index}"

    override val name = StringIconResource(R.drawable.ic_sensor_tab, camera.shortName)
    /**
     * Uses the enum ordinal, so reordering SettingTabPriority entries changes where this tab
     * sorts.
     */
    override val priority = SettingTabPriority.Sensor.ordinal

    override fun createSettingFragment(): SensorSettingFragment {
        // Passes camera.index so the resolved fragment is bound to this camera.
        val parameters = { parametersOf(camera.index) }
        // Resolve from the current drone scope, falling back to the root scope
        return scopeHolder.scope.get()?.get<SensorSettingFragment>(SensorSettingFragment::class, null, parameters)
            ?: getKoin().rootScope.get<SensorSettingFragment>(SensorSettingFragment::class, null, parameters)
    }

    /**
     * A getter, so every read builds a new list and new setting objects; subclasses extend it
     * through super.initialSettings.
     */
    override val initialSettings: List<Setting> get() = listOf(
        StorageSetting(this@BaseSensorSettingTabHost, camera),
        BaseActionSetting(
            this@BaseSensorSettingTabHost,
            "gimbal_pan",
            R.string.gimbal_reset,
            R.string.common_reset
        ) {
            // Resolved inside the action lambda, so the lookup runs each time the action runs.
            val gimbalManager = scopeHolder.scope.get()?.get<Dji5GimbalManager>()
                ?: getKoin().rootScope.get<Dji5GimbalManager>()
            // take(1) uses only the first gimbal map emitted, so the Completable can finish; a
            // missing index gives null, which orComplete handles.
            gimbalManager
                .indexToGimbal.take(1).flatMapCompletable { gimbals ->
                    gimbals[camera.index]?.resetAttitude(true).orComplete()
                }
        },
        BaseActionSetting(
            this@BaseSensorSettingTabHost,
            "camera_reset",
            R.string.camera_reset,
            R.string.common_reset
        ) { camera.resetCamera() }
    )
}
