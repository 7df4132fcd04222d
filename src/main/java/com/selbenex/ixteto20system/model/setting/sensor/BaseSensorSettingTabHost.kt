/*
 * Builds the settings tab for one camera, with an id taken from its index, a label made of a
 * sensor icon and the camera's short name, and a place in the Sensor tab order. The tab fragment
 * and the gimbal manager are both taken from the scope that scopeHolder currently holds, and from
 * the Koin root scope when that yields nothing. The initial settings are the storage location, a
 * storage setting and a gimbal-reset action.
 */
package com.selbenex.ixteto20system.model.setting.sensor

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20GimbalManager
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.ixteto20system.ui.setting.SensorSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.type.storageLocation
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.StorageSetting
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.StringIconResource

open class BaseSensorSettingTabHost(
    private val camera: Ixteto20Camera
): AbstractSettingTabHost(), Ixteto20Component {

    /**
     * The id includes the camera index, so for example index 1 gives "sensor_1" and each camera
     * gets a separate tab id.
     */
    override val id: String = "sensor_${camera.index}"

    override val name: StringIconResource =
        StringIconResource(
            drawableId = R.drawable.ic_sensor_tab,
            string = camera.shortName
        )

    // Resolved from the active drone scope, falling back to the root scope
    override fun createSettingFragment(): SensorSettingFragment =
        scopeHolder.scope.get()?.get<SensorSettingFragment>()
            ?: getKoin().rootScope.get()

    /**
     * The value is the ordinal of Sensor, so reordering the SettingTabPriority entries moves this
     * tab.
     */
    override val priority: Int =
        SettingTabPriority.Sensor.ordinal

    /**
     * This is a getter, so every read builds new setting objects. The reset action takes only the
     * first gimbal that connected emits and then completes once resetAttitude completes. If
     * connected never emits, the action never finishes.
     */
    override val initialSettings: List<Setting> get() =
        listOf(
            storageLocation(camera),
            StorageSetting(this, camera),
            BaseActionSetting(
                host = this,
                id = "gimbal_pan",
                nameId = R.string.gimbal_reset,
                actionId = R.string.common_reset
            ) {
                // Resolved from the active drone scope, falling back to the root scope
                (scopeHolder.scope.get()?.get<Ixteto20GimbalManager>()
                    ?: getKoin().rootScope.get<Ixteto20GimbalManager>())
                    .connected
                    .take(1)
                    .flatMapCompletable { gimbal ->
                        gimbal.resetAttitude(true)
                    }
            }
        )

}
