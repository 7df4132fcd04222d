/*
 * Builds the storage location select setting, labelling each location through
 * StorageLocation::toResource.
 */
@file:JvmName("StorageLocationCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

fun SettingHost.storageLocation(camera: StorageLocationCamera): Setting =
    BaseSelectSetting(
        this,
        "storage_location",
        R.string.storage_location,
        StorageLocation::toResource,
        listOf(StorageLocation.Internal, StorageLocation.SdCard),
        camera.storageLocation,
        camera::setStorageLocation
    )
