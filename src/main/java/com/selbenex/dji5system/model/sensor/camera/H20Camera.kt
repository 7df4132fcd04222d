/*
 * Builds the H20 camera model from delegate objects, one per camera capability, each bound to the
 * same component index. The class implements every capability interface through Kotlin delegation,
 * so calls go straight to the matching delegate, except destroy and setNightSceneMode, which it
 * overrides. The virtual-FOV delegate is given the same base, display-mode and zoom instances that
 * the class delegates to. Callers build it through the companion invoke, which leaves every
 * delegate at its default.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraNightSceneMode
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.CaptureSourceCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.DisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VisualVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable

/**
 * Default parameters are evaluated in order, which lets virtualFovCamera use base,
 * displayModeCamera and zoomDelegate created just before it; moving it above them would break
 * those references. Zoom gets two sorted sets, 19 fine factors and 10 normal factors, both running
 * from 2 to 200. The photo and video FOVs are 73 and 83 degrees.
 */
class H20Camera private constructor(
    private val type: ComponentIndexType,
    override val metadata: Dji5Metadata,
    private val base: BaseCamera = BaseCamera(type, "Zenmuse H20", "H20"),
    private val captureSource: CaptureSourceCamera =
        CaptureSourceCameraDelegate(type, sources = *arrayOf()),
    focusCamera: ContinuousFocusCamera =
        ContinuousFocusCameraDelegate(type),
    displayModeCamera: DisplayModeCamera =
        DisplayModeCameraDelegate(type, DisplayMode.Zoom, DisplayMode.Visual),
    nightSceneCamera: NightSceneCamera =
        NightSceneCameraDelegate(type),
    rangefinderCamera: RangefinderCamera =
        RangefinderCameraDelegate(type),
    videoResolutionCamera: VideoResolutionCamera =
        VideoResolutionCameraDelegate(type),
    zoomDelegate: ZoomCameraDelegate =
        ZoomCameraDelegate(
            type = type,
            fineZoomFactors = sortedSetOf(2.0f, 3.0f, 4.0f, 5.0f, 7.0f, 9.0f, 11.0f, 14.0f, 18.0f, 23.0f, 29.0f, 37.0f, 47.0f, 60.0f, 76.0f, 97.0f, 123.0f, 157.0f, 200.0f),
            normalZoomFactors = sortedSetOf(2.0f, 4.0f, 8.0f, 20.0f, 40.0f, 60.0f, 80.0f, 120.0f, 160.0f, 200.0f),
        ),
    virtualFovCamera: VirtualFovCamera = VisualVirtualFovCameraDelegate(
        camera = base,
        displayModeCamera = displayModeCamera,
        zoomCamera = zoomDelegate,
        photoFov = 73.deg,
        videoFov = 83.deg
    ),
) : CaptureSourceCamera by captureSource,
    ContinuousFocusCamera by focusCamera,
    DisplayModeCamera by displayModeCamera,
    Dji5Camera by base,
    FlightPlanningCamera,
    NightSceneCamera by nightSceneCamera,
    RangefinderCamera by rangefinderCamera,
    VideoResolutionCamera by videoResolutionCamera,
    ZoomCamera by zoomDelegate,
    VirtualFovCamera by virtualFovCamera {

    //-----------------------------------------------------------------------------------//
    // Constants
    //-----------------------------------------------------------------------------------//

    private val lens = CameraLensType.CAMERA_LENS_ZOOM

    companion object {
        /**
         * Because the constructor is private, H20Camera(type, metadata) resolves to this operator.
         * Only type and metadata can be chosen, and all delegates keep their defaults.
         */
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) = H20Camera(type, metadata)
    }

    // Only base and captureSource are destroyed here; the other delegates are not touched.
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    // The night-scene and IR-cut keys are written against the zoom lens held in lens, and the
    // chain switches the display mode to Zoom before writing them.
    override fun setNightSceneMode(mode: NightSceneMode): Completable {
        // concatArray subscribes each step only after the previous one completes, so the order
        // holds and an error stops the later steps. For example, mode Enabled writes its
        // night-scene value and then IR cut true, while any other mode writes IR cut false.
        return Completable.concatArray(
            setDisplayMode(DisplayMode.Zoom),
            CameraKey.KeyCameraNightSceneMode.set(
                mode.toCameraNightSceneMode(),
                type,
                lens
            ),
            CameraKey.KeyIRCutEnabled.set(
                mode == NightSceneMode.Enabled,
                type,
                lens
            )
        )
    }
}
