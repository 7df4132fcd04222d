package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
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
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.getDeg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.AutoTurnOffLEDMsg
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.camera.LEDCtrlMode
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Camera model for the Matrice 4T camera.
 */
class M4tCamera private constructor(
    private val type: ComponentIndexType,

    override val metadata: Dji5Metadata,

    private val base: BaseCamera = BaseCamera(type, name = "Matrice 4T Camera", shortName = "M4T"),

    bitrateMode: BitrateModeCamera = BitrateModeCameraDelegate(type),

    private val captureSource: CaptureSourceCamera = ThermalCaptureSourceCameraDelegate(
        type, call = ::getSourceType, sources = arrayOf(CaptureSource.Current, CaptureSource.ThermalVision)
    ),

    displayMode: DisplayModeCamera = ThermalDisplayModeCameraDelegate(
        type, displayModes = arrayOf(DisplayMode.Zoom, DisplayMode.Visual, DisplayMode.Thermal, DisplayMode.SideBySide)
    ),

    irSpotlight: IrSpotlightCamera = IrSpotlightCameraDelegate(type),

    nightDenoise: NightDenoiseCamera = NightDenoiseCameraDelegate(type),

    private val nightScene: NightSceneCamera = NightSceneCameraDelegate(
        type, sceneModes = arrayOf(NightSceneMode.Auto, NightSceneMode.Enabled, NightSceneMode.Disabled)
    ),

    photoResolution: PhotoResolutionCamera = PhotoResolutionCameraDelegate(
        type, lenses = arrayOf(CameraLensType.CAMERA_LENS_WIDE, CameraLensType.CAMERA_LENS_ZOOM)
    ),

    prerecord: PrerecordCamera = PrerecordCameraDelegate(type),

    rangefinder: RangefinderCamera = RangefinderCameraDelegate(type),

    thermal: ThermalCamera = ThermalCameraDelegate(
        type, gains = arrayOf(ThermalGain.Low, ThermalGain.High, ThermalGain.VeryHigh)
    ),

    videoResolution: VideoResolutionCamera = VideoResolutionCameraDelegate(type),

    zoom: ZoomCamera = ZoomCameraDelegate(
        type,
        supportedDigitalZooms = sortedSetOf(1f, 3f, 7f, 14f, 28f, 56f, 112f),
        supportedOpticalZooms = sortedSetOf(1f, 3f, 7f, 14f, 28f, 56f, 112f)
    ),

    continuousFocus: ContinuousFocusCamera = ContinuousFocusCameraDelegate(type, zoom.zoomFactor, maxZoomFactor = 7f),

    virtualFov: VirtualFovCamera = ThermalVirtualFovCameraDelegate(
        base, displayMode, thermal, zoom, fov = ThermalVirtualFovCameraDelegate.Fov(
            wide = 83.getDeg(), zoom = 87.getDeg(), thermal = 94.getDeg(), small = 110.getDeg()
        )
    )

) : BitrateModeCamera by bitrateMode,
    CaptureSourceCamera,
    ContinuousFocusCamera by continuousFocus,
    DisplayModeCamera by displayMode,
    Dji5Camera,
    FlightPlanningCamera,
    IrSpotlightCamera by irSpotlight,
    NightDenoiseCamera by nightDenoise,
    NightSceneCamera,
    PhotoResolutionCamera by photoResolution,
    PrerecordCamera by prerecord,
    RangefinderCamera by rangefinder,
    ThermalCamera by thermal,
    VideoResolutionCamera by videoResolution,
    ZoomCamera by zoom,
    VirtualFovCamera by virtualFov {

    /**
     * Thermal upscale is read and written on the thermal lens only.
     */
    private val lens = CameraLensType.CAMERA_LENS_THERMAL

    /**
     * The same stream backs the check in setNightSceneMode.
     */
    val isThermalUpscaleEnabled =
        CameraKey.KeyThermalSuperResolution.observe(type, lens)

    /**
     * Recording state comes from the prerecord delegate, not from base.
     */
    override val isRecordingVideo: Observable<Int> = prerecord.isRecordingVideo

    /**
     * Only base and the capture-source delegate are torn down here.
     */
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    override fun formatStorage() = base.formatStorage()

    override fun recordVideo() = base.recordVideo()

    override fun resetCamera() = base.resetCamera()

    override fun setCaptureLedEnabled(enabled: Boolean): Completable {
        // The mode is Default when enabled and AutoTurnOff when disabled. The first flag is always
        // the inverse of enabled.
        val config = AutoTurnOffLEDMsg(
            !enabled, false, false, false, false, if(enabled) LEDCtrlMode.Default else LEDCtrlMode.AutoTurnOff
        )

        // Written to the camera component identified by type, not to a specific lens.
        return CameraKey.KeyCameraAutoTurnOffLEDs.set(config, type)
    }

    override fun setCameraMode(mode: CameraMode) = base.setCameraMode(mode)

    /**
     * Setting any mode other than Disabled while thermal upscale is on first turns upscale off.
     * Through setThermalUpscaleEnabled, that also sets night scene to Disabled before the
     * requested mode is applied. A call never loops: the inner call asks for Disabled, which never
     * re-enters the upscale branch.
     */
    override fun setNightSceneMode(mode: NightSceneMode): Completable {
        // take(1) reads the current upscale state once. If that stream completes without a value,
        // nothing is set and the Completable completes. If it never emits, the Completable never
        // completes.
        return isThermalUpscaleEnabled.take(1).flatMapCompletable { enabled ->
            val sequence = mutableListOf<Completable>().apply {
                if(enabled && mode != NightSceneMode.Disabled) {
                    add(setThermalUpscaleEnabled(false))
                }

                add(nightScene.setNightSceneMode(mode))
            }

            // concat runs the steps in order, each after the previous one completes. An error
            // stops the remaining steps.
            Completable.concat(sequence)
        }
    }

    /**
     * captureSource is kept as a property so destroy() can reach it, so its members are forwarded
     * by hand instead of by delegation.
     */
    override fun setPhotoSource(source: CaptureSource) =
        captureSource.setPhotoSource(source)

    /**
     * Night scene and thermal upscale are kept from being on together. Night scene is forced to
     * Disabled before the upscale key is written. This happens for enabled = false too, whenever
     * the current mode is not Disabled.
     */
    fun setThermalUpscaleEnabled(enabled: Boolean): Completable {
        // nightSceneMode comes from the nightScene delegate and is read once per call.
        return nightSceneMode.take(1).flatMapCompletable { mode ->
            val sequence = mutableListOf<Completable>().apply {
                if(mode != NightSceneMode.Disabled) {
                    // Goes through this class's setNightSceneMode rather than the delegate. With
                    // Disabled it only writes the mode, so the two methods do not recurse.
                    add(setNightSceneMode(NightSceneMode.Disabled))
                }

                // Runs last, so the key is written only after night scene is confirmed Disabled.
                add(CameraKey.KeyThermalSuperResolution.set(enabled, type, lens))
            }

            Completable.concat(sequence)
        }
    }

    override fun setVideoSource(source: CaptureSource) =
        captureSource.setVideoSource(source)

    override fun stopVideo() = base.stopVideo()

    override fun takePhoto() = base.takePhoto()

    override val aperture: Observable<Optional<Float>>
        get() = base.aperture

    override val cameraMode: Observable<CameraMode>
        get() = base.cameraMode

    override val exposureCompensation: Observable<Optional<ExposureCompensation>>
        get() = base.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>>
        get() = base.exposureMode

    override val index: Int
        get() = base.index

    override val iso: Observable<Optional<Iso>>
        get() = base.iso

    override val name: String
        get() = base.name

    /**
     * Read from the nightScene delegate, which also backs supportedNightSceneModes (Auto, Enabled,
     * Disabled).
     */
    override val nightSceneMode: Observable<NightSceneMode>
        get() = nightScene.nightSceneMode

    override val photoSource: Observable<CaptureSource>
        get() = captureSource.photoSource

    override val preferredSources: List<CaptureSource>
        get() = captureSource.preferredSources

    override val serialNumber: Observable<String>
        get() = base.serialNumber

    override val shortName: String
        get() = base.shortName

    override val shutterSpeed: Observable<Optional<ShutterSpeed>>
        get() = base.shutterSpeed

    override val storageState: Observable<Dji5StorageState>
        get() = base.storageState

    override val supportedApertures: Observable<List<Float>>
        get() = base.supportedApertures

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>>
        get() = base.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>>
        get() = base.supportedIsos

    override val supportedNightSceneModes: List<NightSceneMode>
        get() = nightScene.supportedNightSceneModes

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>>
        get() = base.supportedShutterSpeeds

    override val videoSource: Observable<CaptureSource>
        get() = captureSource.videoSource

    override val isCaptureLedEnabled: Observable<Boolean>
        get() = base.isCaptureLedEnabled

    override val isShootingPhoto: Observable<Boolean>
        get() = base.isShootingPhoto

    override fun setAperture(aperture: Float): Completable =
        base.setAperture(aperture)

    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        base.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable =
        base.setExposureMode(mode)

    override fun setIso(iso: Iso): Completable =
        base.setIso(iso)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable =
        base.setShutterSpeed(speed)

    companion object {

        // The only way to build this class, since the constructor is private. Every delegate takes
        // its default. All of them share the same type, and virtualFov and continuousFocus wrap
        // the same zoom, displayMode and thermal instances that are exposed here. Default
        // arguments are evaluated in order, so zoom must be built before continuousFocus reads
        // zoom.zoomFactor.
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata): M4tCamera {
            return M4tCamera(type = type, metadata = metadata)
        }

        // Wide and zoom stream sources map to the vision camera stream
        internal fun getSourceType(type: CameraVideoStreamSourceType): CameraVideoStreamSourceType {
            return when(type) {
                // For example, a WIDE_CAMERA stream is reported as VISION_CAMERA, which makes wide
                // and zoom match the same capture source.
                CameraVideoStreamSourceType.WIDE_CAMERA, CameraVideoStreamSourceType.ZOOM_CAMERA -> {
                    CameraVideoStreamSourceType.VISION_CAMERA
                }

                else -> type
            }
        }
    }
}
