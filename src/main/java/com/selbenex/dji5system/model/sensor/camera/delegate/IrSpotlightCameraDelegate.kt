/*
 * Reads and toggles the laser fill light key for one component index, as the IR spotlight state,
 * always addressed on the zoom lens.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.sensor.camera.type.IrSpotlightCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * IR补光灯相机托管
 */
class IrSpotlightCameraDelegate(
    private val type: ComponentIndexType
) : IrSpotlightCamera {

    /**
     * The observed state and the setter both use this lens, so reads and writes target the same
     * key.
     */
    private val lens = CameraLensType.CAMERA_LENS_ZOOM

    override val isIrSpotlightEnabled: Observable<Boolean> =
        CameraKey.KeyLaserFillLightEnabled.observe(type, lens)

    override fun setIrSpotlightEnabled(enabled: Boolean): Completable {
        return CameraKey.KeyLaserFillLightEnabled.set(enabled, type, lens)
    }
}
