/*
 * Exposes where captures are stored as a stream, with a Completable setter to move storage
 * elsewhere.
 */
package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface StorageLocationCamera {

    val storageLocation: Observable<StorageLocation>
    fun setStorageLocation(location: StorageLocation): Completable

}
