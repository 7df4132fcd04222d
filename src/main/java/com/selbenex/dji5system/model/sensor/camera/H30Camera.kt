/*
 * Builds the model of the Zenmuse H30 camera on one gimbal slot by combining a shared BaseCamera
 * with feature delegates, each created from the same ComponentIndexType. Most feature interfaces
 * are implemented through Kotlin class delegation with `by`. The core exposure, storage, photo and
 * video members are forwarded by hand to base, and the source members to captureSource. The
 * virtual-FOV delegate is built from base and from the display-mode and zoom delegates, so it
 * reads the same instances this class exposes. Instances come only from the companion invoke, and
 * destroy reaches base and captureSource.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.BitrateModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.CaptureSourceCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.DisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.IrSpotlightCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightDenoiseCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PrerecordCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VisualVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.BitrateModeCamera
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.IrSpotlightCamera
import com.selbenex.dji5system.model.sensor.camera.type.NightDenoiseCamera
import com.selbenex.dji5system.model.sensor.camera.type.PrerecordCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.value.common.ComponentIndexType

/**
 * The constructor is private and the companion passes only type and metadata, so every instance
 * uses these default delegates. Default expressions run left to right, which is why base,
 * displayModeCamera and zoomCamera already exist when the virtualFovCamera default reads them.
 * Moving that parameter above them would not compile. sortedSetOf keeps the zoom factors ascending
 * and drops duplicates. The fine set has 22 steps from 2 to 400 and the normal set has 10 steps
 * over the same range.
 */
class H30Camera private constructor(
    type: ComponentIndexType,
    override val metadata: Dji5Metadata,
    private val base: BaseCamera = BaseCamera(
        type = type,
        name = "Zenmuse H30",
        shortName = "H30",
    ),
    bitrateModeCamera: BitrateModeCamera = BitrateModeCameraDelegate(type),
    private val captureSource: CaptureSourceCamera = CaptureSourceCameraDelegate(type),
    continuousFocusCamera: ContinuousFocusCamera = ContinuousFocusCameraDelegate(type),
    displayModeCamera: DisplayModeCamera =
        DisplayModeCameraDelegate(type, DisplayMode.Zoom, DisplayMode.Visual),
    irSpotlightCamera: IrSpotlightCamera = IrSpotlightCameraDelegate(type),
    nightDenoiseCamera: NightDenoiseCamera = NightDenoiseCameraDelegate(type),
    nightSceneCamera: NightSceneCamera =
        NightSceneCameraDelegate(
            type,
            NightSceneMode.Auto,
            NightSceneMode.Enabled,
            NightSceneMode.Disabled,
        ),
    prerecordCamera: PrerecordCamera = PrerecordCameraDelegate(type),
    rangefinderCamera: RangefinderCamera = RangefinderCameraDelegate(type),
    videoResolutionCamera: VideoResolutionCamera = VideoResolutionCameraDelegate(type),
    zoomCamera: ZoomCamera =
        ZoomCameraDelegate(
            type = type,
            fineZoomFactors =
                sortedSetOf(
                    2.0f, 3.0f, 4.0f, 5.0f, 7.0f, 9.0f, 11.0f, 14.0f, 18.0f, 23.0f,
                    29.0f, 37.0f, 47.0f, 60.0f, 76.0f, 97.0f, 123.0f, 157.0f, 200.0f,
                    240.0f, 320.0f, 400.0f,
                ),
            normalZoomFactors = sortedSetOf(2.0f, 5.0f, 10.0f, 20.0f, 40.0f, 80.0f, 160.0f, 240.0f, 320.0f, 400.0f)
        ),
    virtualFovCamera: VirtualFovCamera =
        VisualVirtualFovCameraDelegate(base, displayModeCamera, zoomCamera, 89.deg, 89.deg),
) : BitrateModeCamera by bitrateModeCamera,
    CaptureSourceCamera,
    ContinuousFocusCamera by continuousFocusCamera,
    DisplayModeCamera by displayModeCamera,
    Dji5Camera,
    FlightPlanningCamera,
    IrSpotlightCamera by irSpotlightCamera,
    NightDenoiseCamera by nightDenoiseCamera,
    NightSceneCamera by nightSceneCamera,
    PrerecordCamera by prerecordCamera,
    RangefinderCamera by rangefinderCamera,
    VideoResolutionCamera by videoResolutionCamera,
    ZoomCamera by zoomCamera,
    VirtualFovCamera by virtualFovCamera {

    // This value is taken from the prerecord delegate rather than from base. It is read once, when
    // the object is built. It holds whatever object prerecordCamera.isRecordingVideo returned at
    // that moment, unlike the getters below, which read their delegate on every access.
    override val isRecordingVideo = prerecordCamera.isRecordingVideo

    // This releases only the two objects held as private fields. The delegates passed through `by`
    // are not called here.
    override fun destroy() {
        // Base is released first, then the capture-source delegate.
        base.destroy()
        captureSource.destroy()
    }

    // From here on, every member is a hand-written pass-through to base, except the photo and
    // video source members, which go to captureSource. Custom getters forward each read, so values
    // always reflect the delegate's current state.
    override fun formatStorage() = base.formatStorage()
    override val aperture get() = base.aperture
    override val cameraMode get() = base.cameraMode
    override val exposureCompensation get() = base.exposureCompensation
    override val exposureMode get() = base.exposureMode
    override val index get() = base.index
    override val iso get() = base.iso
    override val name get() = base.name
    // CaptureSourceCamera is listed without `by`. Its members are therefore forwarded explicitly
    // to the captureSource field, which is also needed to reach destroy.
    override val photoSource get() = captureSource.photoSource
    override val preferredSources get() = captureSource.preferredSources
    override val serialNumber get() = base.serialNumber
    override val shortName get() = base.shortName
    override val shutterSpeed get() = base.shutterSpeed
    override val storageState get() = base.storageState
    override val supportedApertures get() = base.supportedApertures
    override val supportedExposureCompensations get() = base.supportedExposureCompensations
    override val supportedIsos get() = base.supportedIsos
    override val supportedShutterSpeeds get() = base.supportedShutterSpeeds
    override val videoSource get() = captureSource.videoSource

    // The LED and photo-shooting state come from base, like the exposure values above.
    override val isCaptureLedEnabled get() = base.isCaptureLedEnabled
    override val isShootingPhoto get() = base.isShootingPhoto

    // Starting and stopping video goes through base, while isRecordingVideo above comes from the
    // prerecord delegate.
    override fun recordVideo() = base.recordVideo()
    override fun resetCamera() = base.resetCamera()
    override fun setAperture(aperture: Float) = base.setAperture(aperture)
    override fun setCameraMode(mode: CameraMode) = base.setCameraMode(mode)
    override fun setCaptureLedEnabled(enabled: Boolean) = base.setCaptureLedEnabled(enabled)
    override fun setExposureCompensation(value: ExposureCompensation) = base.setExposureCompensation(value)
    override fun setExposureMode(mode: ExposureMode) = base.setExposureMode(mode)
    override fun setIso(iso: Iso) = base.setIso(iso)
    // The photo and video source setters go to the same captureSource instance that the
    // photoSource and videoSource getters read.
    override fun setPhotoSource(source: CaptureSource) = captureSource.setPhotoSource(source)
    override fun setShutterSpeed(speed: ShutterSpeed) = base.setShutterSpeed(speed)
    override fun setVideoSource(source: CaptureSource) = captureSource.setVideoSource(source)
    override fun stopVideo() = base.stopVideo()
    override fun takePhoto() = base.takePhoto()

    companion object {
        // This lets callers write H30Camera(type, metadata) as if calling a constructor. Every
        // other constructor argument stays at its default.
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) = H30Camera(type, metadata)
    }
}
