/*
 * Reports the photo resolution of one camera component as Megapixel values by observing
 * KeyPhotoSize, and writes a chosen resolution back through the same key. Reads follow only the
 * first given lens, while writes go to every given lens, or to the component itself when no lens
 * is given.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toMegapixel
import com.selbenex.dji5system.common.extension.toPhotoSize
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class PhotoResolutionCameraDelegate(
        private val type: ComponentIndexType,
        private vararg val lens: CameraLensType
) : PhotoResolutionCamera {

    /**
     * Only the first lens is read; with no lens given, firstOrNull() passes null to observe.
     */
    override val photoResolution: Observable<Megapixel> =
            CameraKey.KeyPhotoSize.observe(type, lens.firstOrNull())
                    .map { it.toMegapixel() }

    /**
     * A fixed pair of values, not queried from the camera.
     */
    override val supportedPhotoResolutions: Observable<List<Megapixel>> =
            Observable.just(listOf(Megapixel.Twelve, Megapixel.FortyEight))

    override fun setPhotoResolution(megapixel: Megapixel): Completable {
        val photoSize = megapixel.toPhotoSize()
        // With lenses, one set per lens is merged, so the sets run together and any failure fails
        // the result; without lenses, errors are logged and swallowed, so the caller always sees
        // completion.
        return if (lens.isNotEmpty()) {
            Completable.merge(lens.map {
                CameraKey.KeyPhotoSize.set(photoSize, type, it)
            })
        } else {
            CameraKey.KeyPhotoSize.set(photoSize, type)
                    .onErrorComplete {
                        DsLog.e("failed to set photoResolution on $type", it)
                        // Returning true tells onErrorComplete to treat every error as completion.
                        true
                    }
        }
    }
}
