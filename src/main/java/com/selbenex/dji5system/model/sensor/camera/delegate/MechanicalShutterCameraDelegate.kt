/*
 * Reports and sets the mechanical shutter on the wide lens of one component index. Reads are gated
 * on the current video stream source. Writes are sent whichever stream is shown.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.pilotkit.model.sensor.camera.type.MechanicalShutterCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * 机械快门相机代理
 */
class MechanicalShutterCameraDelegate(
    private val type: ComponentIndexType
) : MechanicalShutterCamera {

    // Only the wide camera stream reports the mechanical shutter state
    override val isMechanicalShutterEnabled: Observable<Boolean> =
        CameraKey.KeyCameraVideoStreamSource.observe(type)
            .switchMap {
                // switchMap drops the previous inner stream whenever the source changes, so
                // shutter updates stop as soon as the source leaves WIDE_CAMERA.
                if (it == CameraVideoStreamSourceType.WIDE_CAMERA) {
                    CameraKey.KeyMechanicalShutterEnabled.observe(type, CameraLensType.CAMERA_LENS_WIDE)
                } else {
                    // never() emits nothing and does not complete, so no shutter value is reported
                    // for other sources and the chain is kept open.
                    Observable.never()
                }
            }

    override fun setMechanicalShutterEnabled(enabled: Boolean): Completable {
        return CameraKey.KeyMechanicalShutterEnabled.set(enabled, type, CameraLensType.CAMERA_LENS_WIDE)
    }
}
