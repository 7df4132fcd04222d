/*
 * Reports the camera's storage location by mapping each storage-state emission to its location. It
 * changes the location by converting the requested value and writing it to the camera
 * storage-location key.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraStorageLocation
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.type.StorageLocationCamera

import dji.sdk.keyvalue.key.CameraKey

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class StorageLocationCameraDelegate(
    camera: Dji5Camera
) : StorageLocationCamera {

    override val storageLocation: Observable<StorageLocation> = camera.storageState
        .map { it.location }

    /**
     * The returned Completable performs the key write, so the location only changes when a caller
     * subscribes to it.
     */
    override fun setStorageLocation(location: StorageLocation): Completable {
        return CameraKey.KeyCameraStorageLocation
            .set(location.toCameraStorageLocation())
    }

}
