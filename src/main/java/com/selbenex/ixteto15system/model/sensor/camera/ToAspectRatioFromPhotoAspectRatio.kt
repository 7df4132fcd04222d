/*
 * Rx mapping function that converts the SDK's PhotoAspectRatio into the video feed's AspectRatio
 * by delegating to the toAspectRatio extension.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.PhotoAspectRatio
import com.selbenex.ixteto15system.common.extension.toAspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio

import io.reactivex.rxjava3.functions.Function

internal object ToAspectRatioFromPhotoAspectRatio : Function<PhotoAspectRatio, AspectRatio> {

    override fun apply(t: PhotoAspectRatio): AspectRatio {
        return t.toAspectRatio()
    }

}
