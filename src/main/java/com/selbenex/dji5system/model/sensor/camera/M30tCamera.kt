/*
 * Builds the model for one camera component by joining capability delegates through Kotlin
 * interface delegation. Each delegate is created from the same ComponentIndexType. A call to any
 * capability interface goes to its matching delegate, and only metadata and destroy are written in
 * the class itself. Some defaults read other delegates, so the pieces are connected when the
 * object is built: the continuous-focus delegate takes the zoom delegate's zoomFactor, and the
 * virtual-FOV delegate takes the base, display-mode, thermal and zoom delegates. Instances are
 * made through the companion invoke, which always uses every default.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.RangefinderCameraDelegate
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
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.value.common.ComponentIndexType

/**
 * FlightPlanningCamera is the only listed interface without a by clause, so anything it requires
 * must come from this class's own overrides rather than from a delegate.
 */
class M30tCamera
/**
 * Default arguments are evaluated in parameter order, and a default can only refer to parameters
 * declared before it. Moving zoomCamera below continuousFocusCamera would not compile, nor would
 * moving base, displayModeCamera, thermalCamera or zoomCamera below virtualFovCamera. Both zoom
 * lists are built with sortedSetOf, so they iterate in ascending order from 2f to 200f and hold no
 * duplicates. Only base and captureSource are kept as properties; the other delegates are
 * reachable only through the interfaces delegated to them.
 */
private constructor(
    type: ComponentIndexType,
    override val metadata: Dji5Metadata,
    private val base: BaseCamera =
        BaseCamera(
            type,
            "Matrice 30T Camera",
            "M30",
        ),
    private val captureSource: CaptureSourceCamera =
        ThermalCaptureSourceCameraDelegate(type),
    displayModeCamera: DisplayModeCamera =
        ThermalDisplayModeCameraDelegate(
            type,
            DisplayMode.Zoom,
            DisplayMode.Visual,
            DisplayMode.Thermal,
            DisplayMode.SideBySide,
        ),
    rangefinderCamera: RangefinderCamera =
        RangefinderCameraDelegate(type),
    thermalCamera: ThermalCamera =
        ThermalCameraDelegate(type),
    videoResolutionCamera: VideoResolutionCamera =
        VideoResolutionCameraDelegate(type),
    nightSceneCamera: NightSceneCamera =
        NightSceneCameraDelegate(type),
    zoomCamera: ZoomCamera =
        ZoomCameraDelegate(
            type,
            sortedSetOf(
                2f,
                3f,
                4f,
                5f,
                7f,
                9f,
                11f,
                14f,
                18f,
                23f,
                29f,
                37f,
                47f,
                60f,
                76f,
                97f,
                123f,
                157f,
                200f,
            ),
            sortedSetOf(
                2f,
                5f,
                10f,
                20f,
                40f,
                80f,
                120f,
                160f,
                200f,
            ),
        ),
    continuousFocusCamera: ContinuousFocusCamera =
        ContinuousFocusCameraDelegate(
            type,
            zoomCamera.zoomFactor,
            4.75f,
        ),
    virtualFovCamera: VirtualFovCamera =
        ThermalVirtualFovCameraDelegate(
            base,
            displayModeCamera,
            thermalCamera,
            zoomCamera,
            ThermalVirtualFovCameraDelegate.Fov(
                90.deg,
                90.deg,
                100.deg,
                118.deg,
            ),
        ),
) : Dji5Camera by base,
    FlightPlanningCamera,
    CaptureSourceCamera by captureSource,
    DisplayModeCamera by displayModeCamera,
    RangefinderCamera by rangefinderCamera,
    VideoResolutionCamera by videoResolutionCamera,
    NightSceneCamera by nightSceneCamera,
    ZoomCamera by zoomCamera,
    ContinuousFocusCamera by continuousFocusCamera,
    ThermalCamera by thermalCamera,
    VirtualFovCamera by virtualFovCamera {
    // Tears down base first, then captureSource; this method calls destroy on no other delegate.
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    companion object {
        /**
         * Lets callers write M30tCamera(type, metadata) as if calling a constructor. Because the
         * constructor is private, code outside the class cannot replace any delegate and always
         * gets the defaults.
         */
        operator fun invoke(
            type: ComponentIndexType,
            metadata: Dji5Metadata,
        ) = M30tCamera(
            type = type,
            metadata = metadata,
        )
    }
}
