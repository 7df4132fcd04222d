/*
 * Builds the settings tab for one camera, keyed by the camera's index, with three settings: a
 * storage-location selector fed by the camera's storage state, a storage setting, and a gimbal
 * reset action. The settings fragment and the gimbal manager are both looked up in the held scope
 * first and otherwise in Koin's root scope.
 */
package com.selbenex.ixteto15system.model.setting.sensor

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15GimbalManager
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.ixteto15system.ui.setting.SensorSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.StorageSetting
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import org.koin.core.scope.Scope

open class BaseSensorSettingTabHost(private val camera: Ixteto15Camera): AbstractSettingTabHost(), Ixteto15Component {
    /**
     * The id is "sensor_" plus the camera index, so camera 0 gives "sensor_0".
     */
    override val id = "sensor_${camera.index}"
    override val name = StringIconResource(R.drawable.ic_sensor_tab, camera.shortName)
    /**
     * Tab order comes from the enum ordinal, so reordering SettingTabPriority moves this tab.
     */
    override val priority = SettingTabPriority.Sensor.ordinal

    // Resolved from the drone scope when present, otherwise from the root scope
    override fun createSettingFragment(): SensorSettingFragment {
        // The scope is read on each call rather than stored, so a scope set or cleared later is
        // picked up.
        val scope: Scope? = scopeHolder.scope.get()
        return scope?.get<SensorSettingFragment>() ?: getKoin().rootScope.get()
    }

    /**
     * A getter, so every read builds new setting objects. The selector offers only Internal and
     * SdCard, and its current value emits only when the location actually changes.
     */
    override val initialSettings: List<Setting> get() = listOf(
        BaseSelectSetting(this, "storage_location", R.string.storage_location, StorageLocation::toResource,
            listOf(StorageLocation.Internal, StorageLocation.SdCard),
            camera.storageState.map(Ixteto15StorageState::location).distinctUntilChanged(), camera::setStorageLocation),
        StorageSetting(this, camera),
        BaseActionSetting(this, "gimbal_pan", R.string.gimbal_reset, R.string.common_reset, { _ ->
            val scope: Scope? = scopeHolder.scope.get()
            // The manager is resolved when the action runs, not when the tab is built.
            val gimbalManager = scope?.get<Ixteto15GimbalManager>() ?: getKoin().rootScope.get()
            // Only the first gimbal from connected is used, and it is reset with
            // resetAttitude(true).
            gimbalManager.connected.take(1).flatMapCompletable { gimbal -> gimbal.resetAttitude(true) }
        }))
}
