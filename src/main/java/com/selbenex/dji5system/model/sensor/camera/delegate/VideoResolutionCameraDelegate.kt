/*
 * Reads and writes one camera's video resolution and frame rate through the SDK's camera keys.
 * Both observed values follow the current video stream source: each new source is converted to a
 * lens type, and that lens's key is observed. Writes always target the wide and zoom lenses
 * together.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraLensType
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class VideoResolutionCameraDelegate(
    private val type: ComponentIndexType
) : VideoResolutionCamera {
    /**
     * switchMap drops the previous lens's subscription whenever the source changes. A null source
     * makes it!! throw, which ends the stream with an error.
     */
    override val videoResolution: Observable<VideoResolutionFrameRate> =
        CameraKey.KeyCameraVideoStreamSource.observe(type)
            .switchMap { CameraKey.KeyVideoResolutionFrameRate.observe(type, it!!.toCameraLensType()) }

    override val supportedVideoResolutions: Observable<List<VideoResolutionFrameRate>> =
        CameraKey.KeyCameraVideoStreamSource.observe(type)
            .switchMap { CameraKey.KeyVideoResolutionFrameRateRange.observe(type, it!!.toCameraLensType()) }

    // Applies the resolution to both the wide and the zoom lens.
    override fun setVideoResolution(value: VideoResolutionFrameRate): Completable {
        // The writes run in order, so the zoom lens is set only after the wide lens succeeds, and
        // a failure on the wide lens skips the zoom lens.
        return Completable.concatArray(
            CameraKey.KeyVideoResolutionFrameRate.set(value, type, CameraLensType.CAMERA_LENS_WIDE),
            CameraKey.KeyVideoResolutionFrameRate.set(value, type, CameraLensType.CAMERA_LENS_ZOOM)
        )
    }
}
