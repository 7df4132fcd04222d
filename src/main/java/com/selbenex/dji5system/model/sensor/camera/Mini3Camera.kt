/*
 * Models the Mini 3 camera, in plain and Pro form, by putting separate delegates for focus, photo
 * format, storage location, video resolution, zoom and virtual field of view behind one class
 * through Kotlin interface delegation. Every delegate is keyed by the same component index, and
 * the storage and virtual field of view delegates also read the shared base camera. Only the
 * supported video resolution list is overridden here, and all other members forward to their
 * delegate.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.model.sensor.camera.delegate.BaseVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.StorageLocationCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.type.StorageLocationCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.value.camera.VideoResolution
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Observable

/**
 * Default arguments are evaluated left to right, so baseCamera and zoomCamera must stay declared
 * before the delegates that take them. The virtual field of view delegate therefore gets the same
 * zoom instance, whose factors are 1x and 2x for both the fine and the normal steps.
 */
class Mini3Camera private constructor(
    private val type: ComponentIndexType,
    val isProVariant: Boolean,
    baseCamera: BaseCamera = BaseCamera(
        type = type,
        name = if (isProVariant) "Mini 3 Pro Camera" else "Mini 3 Camera",
        shortName = "MINI",
    ),
    continuousFocusCamera: ContinuousFocusCamera = ContinuousFocusCameraDelegate(
        type = type,
    ),
    photoFormatCamera: PhotoFormatCamera = PhotoFormatCameraDelegate(
        type = type,
    ),
    storageLocationCamera: StorageLocationCamera = StorageLocationCameraDelegate(
        camera = baseCamera,
    ),
    videoResolutionCamera: VideoResolutionCamera = VideoResolutionCameraDelegate(
        type = type,
    ),
    zoomCamera: ZoomCamera = ZoomCameraDelegate(
        type = type,
        fineZoomFactors = sortedSetOf(1f, 2f),
        normalZoomFactors = sortedSetOf(1f, 2f),
    ),
    virtualFovCamera: VirtualFovCamera = BaseVirtualFovCameraDelegate(
        camera = baseCamera,
        zoomCamera = zoomCamera,
        photoFov = 90.deg,
        videoFov = 87.deg,
    ),
) : ContinuousFocusCamera by continuousFocusCamera,
    Dji5Camera by baseCamera,
    PhotoFormatCamera by photoFormatCamera,
    StorageLocationCamera by storageLocationCamera,
    VideoResolutionCamera by videoResolutionCamera,
    ZoomCamera by zoomCamera,
    VirtualFovCamera by virtualFovCamera {

    // Leaves out the 4096x2160 and 1280x720 modes reported by the delegate.
    override val supportedVideoResolutions: Observable<List<VideoResolutionFrameRate>> =
        videoResolutionCamera.supportedVideoResolutions
            .map { resolutions ->
                resolutions.filter {
                    // Matching is on resolution alone, so every frame rate paired with either mode
                    // is dropped. An empty list from the delegate stays empty, and each new
                    // emission is filtered again.
                    it.resolution !in setOf(
                        VideoResolution.RESOLUTION_4096x2160,
                        VideoResolution.RESOLUTION_1280x720,
                    )
                }
            }

    companion object {
        /**
         * Gives callers a constructor-like call that picks only the component and variant, so
         * every delegate takes its default. For example, invoke with isProVariant true names the
         * camera "Mini 3 Pro Camera".
         */
        operator fun invoke(
            type: ComponentIndexType,
            isProVariant: Boolean,
        ): Mini3Camera = Mini3Camera(
            type = type,
            isProVariant = isProVariant,
        )
    }
}
