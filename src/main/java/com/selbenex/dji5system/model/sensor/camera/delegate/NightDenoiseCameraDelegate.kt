/*
 * Writes one denoise level to both the wide and zoom lenses of one component index, but reads it
 * back only from the zoom lens.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.sensor.camera.type.NightDenoiseCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * 夜间降噪相机代理
 */
class NightDenoiseCameraDelegate(
    private val type: ComponentIndexType
) : NightDenoiseCamera {

    /**
     * After a successful set, the zoom value matches the wide value, because the setter writes the
     * same level to both lenses.
     */
    override val denoiseLevel: Observable<CameraDenoiseLevel> =
        CameraKey.KeyCameraDenoiseLevel.observe(type, CameraLensType.CAMERA_LENS_ZOOM)

    override fun setDenoiseLevel(level: CameraDenoiseLevel): Completable {
        // concatArray starts the zoom write only after the wide write completes. If the wide write
        // fails, the zoom write is never attempted and the error is passed on.
        return Completable.concatArray(
            CameraKey.KeyCameraDenoiseLevel.set(level, type, CameraLensType.CAMERA_LENS_WIDE),
            CameraKey.KeyCameraDenoiseLevel.set(level, type, CameraLensType.CAMERA_LENS_ZOOM)
        )
    }
}
