/*
 * Builds one camera object by combining a base camera with ten feature delegates, each created
 * from the same component index, and exposes their combined surface through the camera interfaces
 * it implements. Apart from destroy, every property and method below forwards to exactly one
 * component and returns that component's result unchanged, with no logic or caching of its own.
 * The virtual field-of-view delegate is built from the same base, display-mode, thermal and zoom
 * instances that the class forwards to, so both views share state. Instances are only made through
 * the companion factory, which always uses the default components.
 */
package com.selbenex.dji5system.model.sensor.camera

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightDenoiseCameraDelegate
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
import com.selbenex.dji5system.model.sensor.camera.type.NightDenoiseCamera
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.ui.AreaAggregate

import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel
import dji.sdk.keyvalue.value.camera.CameraFocusMode
import dji.sdk.keyvalue.value.camera.CameraThermalPalette
import dji.sdk.keyvalue.value.camera.ThermalScene
import dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.SortedSet

import kotlin.Unit
import kotlin.ranges.IntRange

/**
 * Every component is a constructor parameter with a default. Kotlin evaluates defaults left to
 * right, so a default may use earlier parameters: the virtual-FOV default reads base,
 * displayModeCamera, thermal and zoom, and must stay after them. The interfaces listed with by get
 * generated forwarding members, but each explicit override in the body takes precedence over them.
 * CaptureSourceCamera, Dji5Camera and FlightPlanningCamera have no by clause, so the hand-written
 * overrides supply their abstract members, routed to captureSource or base.
 */
class H20nCamera private constructor(
        ct: ComponentIndexType,
        override val metadata: Dji5Metadata,
        private val base: BaseCamera = BaseCamera(ct, "Zenmuse H20N", "H20"),
        private val captureSource: CaptureSourceCamera = ThermalCaptureSourceCameraDelegate(ct),
        private val continuousFocus: ContinuousFocusCamera = ContinuousFocusCameraDelegate(ct),
        private val displayModeCamera: DisplayModeCamera = ThermalDisplayModeCameraDelegate(ct,
                DisplayMode.Zoom, DisplayMode.Visual, DisplayMode.Thermal, DisplayMode.SideBySide),
        private val nightDenoise: NightDenoiseCamera = NightDenoiseCameraDelegate(ct),
        private val nightScene: NightSceneCamera = NightSceneCameraDelegate(ct,
                NightSceneMode.Auto, NightSceneMode.Enabled),
        private val rangefinder: RangefinderCamera = RangefinderCameraDelegate(ct),
        private val thermal: ThermalCamera = ThermalCameraDelegate(ct,
                ThermalGain.Low, ThermalGain.High),
        private val videoResolutionCamera: VideoResolutionCamera = VideoResolutionCameraDelegate(ct),
        private val zoom: ZoomCamera = ZoomCameraDelegate(ct,
                fineZoomFactors = sortedSetOf(
                        2f, 3f, 4f, 5f, 7f, 9f, 11f, 14f, 18f,
                        23f, 29f, 32f, 37f, 47f, 60f, 76f, 96f, 128f
                ),
                normalZoomFactors = sortedSetOf(2f, 4f, 8f, 16f, 32f, 64f, 96f, 128f)),
        private val virtualFovCamera: VirtualFovCamera = ThermalVirtualFovCameraDelegate(
                base, displayModeCamera, thermal, zoom,
                fov = ThermalVirtualFovCameraDelegate.Fov(
                        visualPhoto = 78.deg, visualVideo = 78.deg,
                        thermalPhoto = 120.deg, thermalVideo = 120.deg
                ))
) : Dji5Camera, FlightPlanningCamera, CaptureSourceCamera,
        ContinuousFocusCamera by continuousFocus,
        DisplayModeCamera by displayModeCamera,
        NightDenoiseCamera by nightDenoise,
        NightSceneCamera by nightScene,
        RangefinderCamera by rangefinder,
        ThermalCamera by thermal,
        VideoResolutionCamera by videoResolutionCamera,
        ZoomCamera by zoom,
        VirtualFovCamera by virtualFovCamera {

    // Calls destroy on base and then on captureSource, in that order. No other component receives
    // a destroy call from here.
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    // Storage formatting, capture commands, exposure settings, identity and storage state all come
    // from base. Each forwarded member's result type is inferred from the base member it calls.
    override fun formatStorage() = base.formatStorage()
    override val aperture: Observable<Optional<Float>> get() = base.aperture
    override val cameraMode: Observable<CameraMode> get() = base.cameraMode
    override val denoiseLevel: Observable<CameraDenoiseLevel> get() = nightDenoise.denoiseLevel
    override val displayMode: Observable<DisplayMode> get() = displayModeCamera.displayMode
    // exposeValue and setExposeValue go to the continuous-focus delegate, not base, while
    // exposureCompensation goes to base. These are two separate paths even though both carry
    // ExposureCompensation-based values.
    override val exposeValue: Observable<TapControl.ExposureValues> get() = continuousFocus.exposeValue
    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() = base.exposureCompensation
    override val exposureMode: Observable<Optional<ExposureMode>> get() = base.exposureMode
    override val focusMode: Observable<CameraFocusMode> get() = continuousFocus.focusMode
    override val focusValue: Observable<TapControl.FocusValues> get() = continuousFocus.focusValue
    // index, name and shortName are plain values read from base on each access, not streams. base
    // received its name strings in the constructor default.
    override val index: Int get() = base.index
    override val iso: Observable<Optional<Iso>> get() = base.iso
    override val isothermConfig: Observable<IsothermConfig> get() = thermal.isothermConfig
    override val maxIsothermRange: Observable<IntRange> get() = thermal.maxIsothermRange
    override val measureAreaAggregate: Observable<AreaAggregate> get() = thermal.measureAreaAggregate
    override val measureMode: Observable<ThermalTemperatureMeasureMode> get() = thermal.measureMode
    override val measureSpotTemperature: Observable<Float> get() = thermal.measureSpotTemperature
    override val name: String get() = base.name
    override val nightSceneMode: Observable<NightSceneMode> get() = nightScene.nightSceneMode
    // The photo and video source streams and the preferred-source list come from captureSource.
    // Its interface is forwarded by hand here rather than through a by clause.
    override val photoSource: Observable<CaptureSource> get() = captureSource.photoSource
    override val preferredSources: List<CaptureSource> get() = captureSource.preferredSources
    // The fire and person isotherm presets are fixed IsothermConfig values rather than streams.
    // Their type matches the parameter of setIsothermConfig.
    override val presetFire: IsothermConfig get() = thermal.presetFire
    override val presetPerson: IsothermConfig get() = thermal.presetPerson
    // Each emission holds either a RangefinderInfo or Unit, and Unit carries no data beyond
    // marking which side of the Either is present.
    override val rangefinderInfo: Observable<Either<RangefinderInfo, Unit>> get() = rangefinder.rangefinderInfo
    override val serialNumber: Observable<String> get() = base.serialNumber
    override val shortName: String get() = base.shortName
    override val shutterSpeed: Observable<Optional<ShutterSpeed>> get() = base.shutterSpeed
    override val storageState: Observable<Dji5StorageState> get() = base.storageState
    override val supportedApertures: Observable<List<Float>> get() = base.supportedApertures
    // Unlike most capability lists here, this is a Single that emits once. The delegate was given
    // Zoom, Visual, Thermal and SideBySide at construction.
    override val supportedDisplayModes: Single<List<DisplayMode>> get() = displayModeCamera.supportedDisplayModes
    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() = base.supportedExposureCompensations
    override val supportedIsos: Observable<List<Iso>> get() = base.supportedIsos
    // This is a plain list read synchronously. The night-scene delegate was built with Auto and
    // Enabled.
    override val supportedNightSceneModes: List<NightSceneMode> get() = nightScene.supportedNightSceneModes
    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() = base.supportedShutterSpeeds
    // The thermal delegate was built with the Low and High gains. What this stream emits is
    // decided inside that delegate.
    override val supportedThermalGains: Observable<List<ThermalGain>> get() = thermal.supportedThermalGains
    override val supportedThermalPaletteDescriptions: Observable<List<ThermalPaletteDescription>> get() = thermal.supportedThermalPaletteDescriptions
    override val supportedThermalPalettes: Observable<List<CameraThermalPalette>> get() = thermal.supportedThermalPalettes
    override val supportedThermalScenes: Observable<List<ThermalScene>> get() = thermal.supportedThermalScenes
    // This is a Single of an ascending SortedSet. It is separate from the visual zoom sets that
    // getSupportedZoomFactors returns.
    override val supportedThermalZoomFactors: Single<SortedSet<Float>> get() = thermal.supportedThermalZoomFactors
    override val supportedVideoResolutions: Observable<List<VideoResolutionFrameRate>> get() = videoResolutionCamera.supportedVideoResolutions
    // Forwards the flag to the zoom delegate, which holds two ascending sets. The fine set has 18
    // factors from 2 to 128, and the normal set has 8 factors: 2, 4, 8, 16, 32, 64, 96 and 128.
    // Which set a given flag value selects is decided in the delegate. sortedSetOf keeps each set
    // ordered, so a neighbour lookup works directly: higher(9f) on the fine set gives 11.
    override fun getSupportedZoomFactors(finer: Boolean) = zoom.getSupportedZoomFactors(finer)
    override val tapAvailability: Observable<TapControl.Availability> get() = continuousFocus.tapAvailability
    override val tapPoint: Observable<TapControl.TapPoint> get() = continuousFocus.tapPoint
    override val thermalGain: Observable<ThermalGain> get() = thermal.thermalGain
    override val thermalPalette: Observable<CameraThermalPalette> get() = thermal.thermalPalette
    override val thermalPaletteDescription: Observable<ThermalPaletteDescription> get() = thermal.thermalPaletteDescription
    override val thermalScene: Observable<ThermalScene> get() = thermal.thermalScene
    override val thermalZoomFactor: Observable<Float> get() = thermal.thermalZoomFactor
    override val videoResolution: Observable<VideoResolutionFrameRate> get() = videoResolutionCamera.videoResolution
    override val videoSource: Observable<CaptureSource> get() = captureSource.videoSource
    // Computed by the virtual-FOV delegate from the shared base, display-mode, thermal and zoom
    // instances. It also uses fixed angles of 78 degrees for visual photo and video and 120
    // degrees for thermal photo and video. Optional allows the stream to emit an empty value.
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> get() = virtualFovCamera.virtualFov
    override val zoomFactor: Observable<Float> get() = zoom.zoomFactor
    override val isCaptureLedEnabled get() = base.isCaptureLedEnabled
    // isCaptureLedEnabled, isIsothermEnabled, isRecordingVideo and isShootingPhoto omit their
    // types, so each takes the type of the delegate property it reads. Changing that property's
    // type changes these overrides too.
    override val isIsothermEnabled get() = thermal.isIsothermEnabled
    override val isRecordingVideo get() = base.isRecordingVideo
    override val isShootingPhoto get() = base.isShootingPhoto
    // Capture commands forward to base unchanged. Their return types are inferred from base, so
    // each call's completion or failure is whatever base reports.
    override fun recordVideo() = base.recordVideo()
    override fun resetCamera() = base.resetCamera()
    override fun setAperture(aperture: Float) = base.setAperture(aperture)
    override fun setCameraMode(mode: CameraMode) = base.setCameraMode(mode)
    override fun setCaptureLedEnabled(enabled: Boolean) = base.setCaptureLedEnabled(enabled)
    override fun setDenoiseLevel(level: CameraDenoiseLevel) = nightDenoise.setDenoiseLevel(level)
    override fun setDisplayMode(mode: DisplayMode) = displayModeCamera.setDisplayMode(mode)
    override fun setExposeValue(value: ExposureCompensation) = continuousFocus.setExposeValue(value)
    override fun setExposureCompensation(value: ExposureCompensation) = base.setExposureCompensation(value)
    override fun setExposureMode(mode: ExposureMode) = base.setExposureMode(mode)
    // Flat-field correction, isotherm, link and measurement setters all belong to thermal.
    // setMeasureArea and setMeasureSpot take Android RectF and PointF values whose coordinate
    // space is defined by the thermal delegate.
    override fun setFlatFieldCorrection() = thermal.setFlatFieldCorrection()
    override fun setFocusMode(mode: CameraFocusMode) = continuousFocus.setFocusMode(mode)
    override fun setFocusValue(value: Int) = continuousFocus.setFocusValue(value)
    override fun setIso(iso: Iso) = base.setIso(iso)
    override fun setIsothermConfig(config: IsothermConfig) = thermal.setIsothermConfig(config)
    override fun setIsothermEnabled(enabled: Boolean) = thermal.setIsothermEnabled(enabled)
    override fun setLink(value: Boolean) = thermal.setLink(value)
    override fun setMeasureArea(rect: RectF) = thermal.setMeasureArea(rect)
    override fun setMeasureMode(mode: ThermalTemperatureMeasureMode) = thermal.setMeasureMode(mode)
    override fun setMeasureSpot(point: PointF) = thermal.setMeasureSpot(point)
    override fun setNightSceneMode(mode: NightSceneMode) = nightScene.setNightSceneMode(mode)
    override fun setPhotoSource(source: CaptureSource) = captureSource.setPhotoSource(source)
    override fun setRangefinderEnabled(enabled: Boolean) = rangefinder.setRangefinderEnabled(enabled)
    override fun setShutterSpeed(speed: ShutterSpeed) = base.setShutterSpeed(speed)
    // Tap point, focus mode and focus value go to the continuous-focus delegate. That is the same
    // delegate that publishes tapAvailability and tapPoint.
    override fun setTapPoint(point: TapControl.TapPoint) = continuousFocus.setTapPoint(point)
    override fun setThermalGain(gain: ThermalGain) = thermal.setThermalGain(gain)
    override fun setThermalPalette(palette: CameraThermalPalette) = thermal.setThermalPalette(palette)
    override fun setThermalPaletteDescription(palette: ThermalPaletteDescription) = thermal.setThermalPaletteDescription(palette)
    override fun setThermalScene(scene: ThermalScene) = thermal.setThermalScene(scene)
    // Sets the thermal zoom through thermal, independently of setZoomFactor below, which goes to
    // the zoom delegate. The thermal factors on offer are published by
    // supportedThermalZoomFactors.
    override fun setThermalZoomFactor(factor: Float) = thermal.setThermalZoomFactor(factor)
    override fun setVideoResolution(value: VideoResolutionFrameRate) = videoResolutionCamera.setVideoResolution(value)
    override fun setVideoSource(source: CaptureSource) = captureSource.setVideoSource(source)
    // No range check happens here; the float passes straight to the zoom delegate.
    override fun setZoomFactor(factor: Float) = zoom.setZoomFactor(factor)
    override fun stopVideo() = base.stopVideo()
    override fun takePhoto() = base.takePhoto()

    companion object {
        // Lets callers write H20nCamera(type, metadata) even though the constructor is private.
        // Inside the class the same call resolves to the constructor, so every instance gets the
        // default components built for that component index.
        operator fun invoke(
                type: ComponentIndexType,
                metadata: Dji5Metadata
        ) = H20nCamera(type, metadata)
    }
}
