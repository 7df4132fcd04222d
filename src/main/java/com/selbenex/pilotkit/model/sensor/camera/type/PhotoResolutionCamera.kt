/*
 * Exposes the selectable photo resolutions and the current one as streams, with a Completable
 * setter.
 */
package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PhotoResolutionCamera {
    /**
     * A stream rather than a fixed list, so the selectable resolutions can change while observed.
     */
    val supportedPhotoResolutions: Observable<List<Megapixel>>
    val photoResolution: Observable<Megapixel>

    fun setPhotoResolution(megapixel: Megapixel): Completable
}
