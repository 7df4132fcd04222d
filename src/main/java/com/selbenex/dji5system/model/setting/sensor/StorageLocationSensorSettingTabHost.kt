/*
 * Sensor tab that puts a storage location setting, built from the given StorageLocationCamera,
 * ahead of the base tab's settings.
 */
package com.selbenex.dji5system.model.setting.sensor

import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.model.sensor.camera.type.StorageLocationCamera
import com.selbenex.pilotkit.model.sensor.camera.type.storageLocation
import com.selbenex.pilotkit.model.setting.type.Setting

class StorageLocationSensorSettingTabHost(
    camera: Dji5Camera,
    private val storageLocation: StorageLocationCamera
) : BaseSensorSettingTabHost(camera) {

    /**
     * The storage location entry comes first, followed by every base setting in the base order.
     */
    override val initialSettings: List<Setting> get() = listOf(
        this@StorageLocationSensorSettingTabHost.storageLocation(storageLocation)
    ) + super.initialSettings
}
