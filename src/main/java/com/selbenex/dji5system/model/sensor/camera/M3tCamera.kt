/*
 * Builds the camera model for one aircraft camera by composing delegates, each of which implements
 * one capability interface that the class forwards to with Kotlin's "by" delegation. Callers go
 * through the companion's invoke, which leaves every delegate at its default. The defaults are
 * built in parameter order, so later ones reuse earlier instances: continuous focus reads zoom's
 * factor, and the virtual field-of-view delegate wraps the same base, display mode, thermal and
 * zoom objects the class forwards to, so they share state.
 */
package com.selbenex.dji5system.model.sensor.camera

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalCaptureSourceCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalDisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.common.ComponentIndexType

/**
 * Default arguments run left to right, so zoom must stay before continuousFocus and virtualFov.
 * Only base and captureSource are kept as properties, because destroy needs them. The fine zoom
 * set has 16 steps and the normal set has 8, and both run from 1 to 56. Continuous focus gets a
 * minimum zoom of 7. The visual and thermal fields of view are 90 and 118 degrees, each the same
 * for photo and video.
 */
class M3tCamera private constructor(
    type: ComponentIndexType,
    override val metadata: Dji5Metadata,
    private val base: BaseCamera =
        BaseCamera(type, "Mavic 3 Thermal Camera", "M3T"),
    private val captureSource: CaptureSourceCamera =
        ThermalCaptureSourceCameraDelegate(
            type,
            ::getSourceType,
            CaptureSource.Current,
            CaptureSource.ThermalVision
        ),
    displayMode: DisplayModeCamera =
        ThermalDisplayModeCameraDelegate(
            type,
            DisplayMode.Zoom,
            DisplayMode.Visual,
            DisplayMode.Thermal,
            DisplayMode.SideBySide
        ),
    thermal: ThermalCamera =
        ThermalCameraDelegate(type),
    videoResolution: VideoResolutionCamera =
        VideoResolutionCameraDelegate(type),
    zoom: ZoomCamera =
        ZoomCameraDelegate(
            type,
            fineZoomFactors =
            sortedSetOf(
                1f, 2f, 3f, 4f, 5f, 7f, 8f, 10f,
                13f, 16f, 19f, 24f, 30f, 37f, 45f, 56f
            ),
            normalZoomFactors =
            sortedSetOf(1f, 2f, 4f, 7f, 14f, 28f, 42f, 56f)
        ),
    continuousFocus: ContinuousFocusCamera =
        ContinuousFocusCameraDelegate(
            type,
            zoom.zoomFactor,
            minimumZoom = 7f
        ),
    virtualFov: VirtualFovCamera =
        ThermalVirtualFovCameraDelegate(
            base,
            displayMode,
            thermal,
            zoom,
            fov = ThermalVirtualFovCameraDelegate.Fov(
                visualPhoto = 90.deg,
                visualVideo = 90.deg,
                thermalPhoto = 118.deg,
                thermalVideo = 118.deg
            )
        )
) : CaptureSourceCamera by captureSource,
    ContinuousFocusCamera by continuousFocus,
    DisplayModeCamera by displayMode,
    Dji5Camera by base,
    FlightPlanningCamera,
    ThermalCamera by thermal,
    VideoResolutionCamera by videoResolution,
    ZoomCamera by zoom,
    VirtualFovCamera by virtualFov {

    // Both the base camera and the capture source delegate hold resources to release.
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    // getSourceType lives here rather than on the instance, so the default argument can pass
    // ::getSourceType before any instance exists.
    companion object {
        /**
         * Lets callers write M3tCamera(type, metadata) as if calling a constructor, while the
         * private constructor keeps the delegate parameters out of their reach.
         */
        operator fun invoke(
            type: ComponentIndexType,
            metadata: Dji5Metadata
        ) = M3tCamera(type, metadata)

        /**
         * Maps a reported video stream source before the capture source delegate uses it. For
         * example, ZOOM_CAMERA becomes VISION_CAMERA, and VISION_CAMERA itself is returned
         * unchanged.
         */
        private fun getSourceType(type: CameraVideoStreamSourceType) =
            when (type) {
                // Wide and zoom both collapse to one visual source, so the delegate sees a single
                // visual value whichever of these lenses is streaming.
                CameraVideoStreamSourceType.WIDE_CAMERA,
                CameraVideoStreamSourceType.ZOOM_CAMERA ->
                    CameraVideoStreamSourceType.VISION_CAMERA
                else -> type
            }
    }
}
