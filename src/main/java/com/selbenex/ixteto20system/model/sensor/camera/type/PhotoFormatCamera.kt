package com.selbenex.ixteto20system.model.sensor.camera.type

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Camera whose photo format can be read and set, on top of its night-scene and photo-resolution
 * members. Supported formats come as a Set, so each appears once, in no guaranteed order.
 */
interface PhotoFormatCamera :
    NightSceneCamera,
    PhotoResolutionCamera {

    /**
     * The current photo format.
     */
    val photoFormat: Observable<PhotoFormatEnum>

    /**
     * The supported photo formats.
     */
    val supportedPhotoFormats: Single<Set<PhotoFormatEnum>>

    /**
     * Sets the photo format.
     *
     * @param format The photo format.
     */
    fun setPhotoFormat(format: PhotoFormatEnum): Completable
}
