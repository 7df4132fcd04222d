/*
 * Builds the camera model for one component index by combining a shared BaseCamera with feature
 * delegates, each created for the same ComponentIndexType. Each capability interface listed with a
 * `by` clause is served by its delegate through Kotlin class delegation. The remaining Dji5Camera
 * and FlightPlanningCamera members are written out below and forwarded to base. Callers create
 * instances through the companion invoke, so every delegate is built from the default arguments.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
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
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Default arguments are evaluated left to right, and each one may read only the parameters before
 * it. continuousFocusCamera reads zoomCamera.zoomFactor, and virtualFovCamera is given base,
 * displayModeCamera and zoomCamera, so those three must stay declared earlier. Moving them later
 * would stop the defaults from compiling. The two zoom sets come out of sortedSetOf in ascending
 * order with no duplicates: the first has 19 values and the second has 9, both from 2 to 200. The
 * display delegate is given Zoom and Visual, and the field-of-view delegate is given two 90-degree
 * angles.
 */
class M30Camera private constructor(
    type: ComponentIndexType,
    override val metadata: Dji5Metadata,
    private val base: BaseCamera = BaseCamera(type, "Matrice 30 Camera", "M30"),
    private val captureSource: CaptureSourceCamera = CaptureSourceCameraDelegate(type),
    private val displayModeCamera: DisplayModeCamera = DisplayModeCameraDelegate(
        type,
        DisplayMode.Zoom,
        DisplayMode.Visual
    ),
    private val nightSceneCamera: NightSceneCamera = NightSceneCameraDelegate(type),
    private val rangefinderCamera: RangefinderCamera = RangefinderCameraDelegate(type),
    private val videoResolutionCamera: VideoResolutionCamera = VideoResolutionCameraDelegate(type),
    private val zoomCamera: ZoomCamera = ZoomCameraDelegate(
        type,
        sortedSetOf(2f, 3f, 4f, 5f, 7f, 9f, 11f, 14f, 18f, 23f, 29f, 37f, 47f, 60f, 76f, 97f, 123f, 157f, 200f),
        sortedSetOf(2f, 5f, 10f, 20f, 40f, 80f, 120f, 160f, 200f)
    ),
    private val continuousFocusCamera: ContinuousFocusCamera = ContinuousFocusCameraDelegate(
        type,
        zoomCamera.zoomFactor,
        4.75f
    ),
    private val virtualFovCamera: VirtualFovCamera = VisualVirtualFovCameraDelegate(
        base,
        displayModeCamera,
        zoomCamera,
        90.deg,
        90.deg
    )
) : Dji5Camera,
    CaptureSourceCamera by captureSource,
    DisplayModeCamera by displayModeCamera,
    FlightPlanningCamera,
    NightSceneCamera by nightSceneCamera,
    RangefinderCamera by rangefinderCamera,
    VideoResolutionCamera by videoResolutionCamera,
    ZoomCamera by zoomCamera,
    ContinuousFocusCamera by continuousFocusCamera,
    VirtualFovCamera by virtualFovCamera {
    // The constructor is private, so this invoke operator is the public creation path and lets
    // callers write M30Camera(type, metadata).
    companion object {
        /**
         * Only type and metadata are passed, so every delegate comes from the constructor's
         * defaults and none can be swapped in through this path.
         */
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) = M30Camera(type, metadata)
    }

    // Teardown goes to base first and then to captureSource.
    override fun destroy() {
        // base is also handed to virtualFovCamera when it is built, so destroying it here reaches
        // the instance that delegate holds.
        base.destroy()
        captureSource.destroy()
    }

    // Each `by base::x` is Kotlin delegation to a property reference. Every read calls base's
    // getter, so this camera stays in step with base and keeps no copy of its own.
    override val name: String by base::name
    override val index: Int by base::index
    override val shortName: String by base::shortName
    // These Observables are whatever base's getters return on each read. Subscribers therefore see
    // base's streams directly, with no mapping or caching added here.
    override val serialNumber: Observable<String> by base::serialNumber
    override val cameraMode: Observable<CameraMode> by base::cameraMode
    override val isCaptureLedEnabled: Observable<Boolean> by base::isCaptureLedEnabled
    override val isRecordingVideo: Observable<Int> by base::isRecordingVideo
    override val isShootingPhoto: Observable<Boolean> by base::isShootingPhoto
    override val storageState: Observable<Dji5StorageState> by base::storageState
    override val aperture: Observable<Optional<Float>> by base::aperture
    override val exposureMode: Observable<Optional<ExposureMode>> by base::exposureMode
    override val exposureCompensation: Observable<Optional<ExposureCompensation>> by base::exposureCompensation
    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> by base::supportedExposureCompensations
    override val supportedApertures: Observable<List<Float>> by base::supportedApertures
    override val iso: Observable<Optional<Iso>> by base::iso
    override val shutterSpeed: Observable<Optional<ShutterSpeed>> by base::shutterSpeed
    override val supportedIsos: Observable<List<Iso>> by base::supportedIsos
    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> by base::supportedShutterSpeeds
    // Every control call returns base's Completable unchanged. Nothing here adds work before or
    // after the call, or handles its errors.
    override fun formatStorage(): Completable = base.formatStorage()
    override fun recordVideo(): Completable = base.recordVideo()
    override fun resetCamera(): Completable = base.resetCamera()
    override fun setAperture(aperture: Float): Completable = base.setAperture(aperture)
    override fun setCameraMode(mode: CameraMode): Completable = base.setCameraMode(mode)
    override fun setCaptureLedEnabled(enabled: Boolean): Completable = base.setCaptureLedEnabled(enabled)
    // This one is wrapped onto two lines only for length, and it forwards to base like the rest.
    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        base.setExposureCompensation(value)

    // The exposure setters from here through setShutterSpeed pair with the exposureMode, iso and
    // shutterSpeed streams above, and all of them are served by the same base instance.
    override fun setExposureMode(mode: ExposureMode): Completable = base.setExposureMode(mode)
    override fun setIso(iso: Iso): Completable = base.setIso(iso)
    override fun setShutterSpeed(speed: ShutterSpeed): Completable = base.setShutterSpeed(speed)
    // stopVideo and recordVideo both go through base, which also supplies isRecordingVideo.
    override fun stopVideo(): Completable = base.stopVideo()
    override fun takePhoto(): Completable = base.takePhoto()
}
