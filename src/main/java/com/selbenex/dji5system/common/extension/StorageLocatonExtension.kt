/*
 * Converts storage location between the app's StorageLocation and the SDK's CameraStorageLocation
 * in both directions.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import dji.sdk.keyvalue.value.camera.CameraStorageLocation

fun StorageLocation.toCameraStorageLocation(): CameraStorageLocation {
    return when (this) {
        StorageLocation.Internal -> CameraStorageLocation.INTERNAL
        StorageLocation.SdCard -> CameraStorageLocation.SDCARD
    }
}

fun CameraStorageLocation.toStorageLocation(): StorageLocation {
    return when (this) {
        // Only INTERNAL maps back to Internal; any other SDK value is read as SdCard.
        CameraStorageLocation.INTERNAL -> StorageLocation.Internal
        else -> StorageLocation.SdCard
    }
}
