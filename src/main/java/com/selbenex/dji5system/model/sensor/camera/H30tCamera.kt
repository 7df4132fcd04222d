/*
 * Models the Zenmuse H30T camera as one object built from separate capability delegates. Each
 * camera interface the class implements is forwarded by Kotlin delegation to a delegate built for
 * the same component index. The model's supported display modes, night scene modes, lenses,
 * thermal gains and zoom steps are passed to those delegates as fixed lists. The virtual
 * field-of-view delegate is wired to the same base, display-mode, thermal and zoom instances the
 * class forwards to, so it works from those delegates and not from copies. Instances come from the
 * companion invoke, and destroy is the teardown call.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.BitrateModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.IrSpotlightCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightDenoiseCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PrerecordCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalCaptureSourceCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalDisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.BitrateModeCamera
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.IrSpotlightCamera
import com.selbenex.dji5system.model.sensor.camera.type.NightDenoiseCamera
import com.selbenex.dji5system.model.sensor.camera.type.PrerecordCamera
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

/**
 * The constructor is private, so every instance comes through the companion, which passes only
 * type and metadata and leaves every other parameter at its default. Default arguments are
 * evaluated left to right, which is why virtualFovCamera comes last and can take base,
 * displayModeCamera, thermalCamera and zoomCamera as already-built values. The spread operator
 * turns each arrayOf into the delegate's vararg list. Zoom steps use sortedSetOf, so they stay
 * ascending with duplicates dropped: the fine set has 22 steps from 2 to 400, the normal set has
 * 10, and the two share 2, 5, 240, 320 and 400.
 */
class H30tCamera private constructor(
    type: ComponentIndexType,
    override val metadata: Dji5Metadata,
    private val base: BaseCamera = BaseCamera(type, "Zenmuse H30T", "H30"),
    private val bitrateModeCamera: BitrateModeCamera = BitrateModeCameraDelegate(type),
    private val captureSource: CaptureSourceCamera = ThermalCaptureSourceCameraDelegate(type),
    private val continuousFocusCamera: ContinuousFocusCamera = ContinuousFocusCameraDelegate(type),
    private val displayModeCamera: DisplayModeCamera = ThermalDisplayModeCameraDelegate(
        type,
        *arrayOf(DisplayMode.Zoom, DisplayMode.Visual, DisplayMode.Thermal, DisplayMode.SideBySide)
    ),
    private val irSpotlightCamera: IrSpotlightCamera = IrSpotlightCameraDelegate(type),
    private val nightDenoiseCamera: NightDenoiseCamera = NightDenoiseCameraDelegate(type),
    private val nightSceneCamera: NightSceneCamera = NightSceneCameraDelegate(
        type,
        *arrayOf(NightSceneMode.Auto, NightSceneMode.Enabled, NightSceneMode.Disabled)
    ),
    private val photoResolutionCamera: PhotoResolutionCamera = PhotoResolutionCameraDelegate(
        type,
        *arrayOf(CameraLensType.CAMERA_LENS_WIDE, CameraLensType.CAMERA_LENS_ZOOM)
    ),
    private val prerecordCamera: PrerecordCamera = PrerecordCameraDelegate(type),
    private val rangefinderCamera: RangefinderCamera = RangefinderCameraDelegate(type),
    private val thermalCamera: ThermalCamera = ThermalCameraDelegate(
        type,
        *arrayOf(ThermalGain.Low, ThermalGain.High, ThermalGain.VeryHigh)
    ),
    private val videoResolutionCamera: VideoResolutionCamera = VideoResolutionCameraDelegate(type),
    private val zoomCamera: ZoomCamera = ZoomCameraDelegate(
        type,
        fineZoomFactors = sortedSetOf(
            2f, 3f, 4f, 5f, 7f, 9f, 11f, 14f, 18f, 23f, 29f, 37f, 47f, 60f, 76f, 97f, 123f, 157f, 200f, 240f, 320f,
            400f
        ),
        normalZoomFactors = sortedSetOf(2f, 5f, 10f, 20f, 40f, 80f, 160f, 240f, 320f, 400f)
    ),
    private val virtualFovCamera: VirtualFovCamera = ThermalVirtualFovCameraDelegate(
        camera = base,
        displayModeCamera = displayModeCamera,
        thermalCamera = thermalCamera,
        zoomCamera = zoomCamera,
        fov = ThermalVirtualFovCameraDelegate.Fov(
            visualPhoto = 89.deg,
            visualVideo = 89.deg,
            thermalPhoto = 40.deg,
            thermalVideo = 40.deg
        )
    )
) : BitrateModeCamera by bitrateModeCamera,
    CaptureSourceCamera by captureSource,
    ContinuousFocusCamera by continuousFocusCamera,
    DisplayModeCamera by displayModeCamera,
    Dji5Camera by base,
    IrSpotlightCamera by irSpotlightCamera,
    NightDenoiseCamera by nightDenoiseCamera,
    NightSceneCamera by nightSceneCamera,
    PhotoResolutionCamera by photoResolutionCamera,
    PrerecordCamera by prerecordCamera,
    RangefinderCamera by rangefinderCamera,
    ThermalCamera by thermalCamera,
    VideoResolutionCamera by videoResolutionCamera,
    ZoomCamera by zoomCamera,
    VirtualFovCamera by virtualFovCamera,
    FlightPlanningCamera {
    // Takes its value from the prerecord delegate. A property initializer runs once, during
    // construction, so this keeps whatever the delegate returned at that moment and does not
    // re-read it on each access.
    override val isRecordingVideo = prerecordCamera.isRecordingVideo

    // Explicitly tears down the base camera first and then the capture-source delegate. The other
    // delegates are not touched by this call.
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    // Lets callers write H30tCamera(type, metadata) as if calling a public constructor. The
    // delegate parameters stay reachable only inside the class.
    companion object {
        // Builds the camera with all default delegates
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata): H30tCamera =
            H30tCamera(type, metadata)
    }
}
