/*
 * Presents a paired optical and thermal DJI camera as one camera model by implementing many
 * capability interfaces and routing almost every call to a delegate bound to the right lens.
 * Optical-side delegates serve exposure, aspect ratio, video format, resolution lists and hybrid
 * zoom, while thermal-side delegates serve palette, scene measurement, isotherm, gain and MSX
 * blending. Only the current video resolution is read and written here directly, through DJI
 * callbacks wrapped in Rx with a ten-second timeout, and each success records whether that
 * resolution is 1920x1080. That flag, a visual-stream flag and the camera mode together decide
 * whether hybrid zoom is reported as available. The settings lists built here hand the UI setting
 * objects that call back into this class.
 */
package com.selbenex.dji4system.model.sensor.camera

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.dji4system.model.sensor.camera.delegate.AspectRatioCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.HybridZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.IsothermCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ManualCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.MsxCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalSceneCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoFormatCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.AspectRatioCamera
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.MsxCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoFormatCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji4system.model.setting.sensor.AspectRatioSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointColorSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointSetting
import com.selbenex.dji4system.model.setting.sensor.FormatStorageSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalPanSetting
import com.selbenex.dji4system.model.setting.sensor.StorageLocationSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalPaletteSetting
import com.selbenex.dji4system.model.setting.sensor.VideoFormatSetting
import com.selbenex.dji4system.model.setting.sensor.VideoResolutionSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions.HybridZoomSpec
import dji.common.camera.SettingsDefinitions.PhotoAspectRatio
import dji.common.camera.SettingsDefinitions.ThermalPalette
import dji.common.camera.SettingsDefinitions.ThermalScene
import dji.common.camera.SettingsDefinitions.VideoFileFormat
import dji.common.camera.SettingsDefinitions.VideoResolution
import dji.common.camera.ThermalMeasurementMode
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function3

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.ranges.IntRange

/**
 * Only the optical camera is handed to the base class; the thermal camera is used solely by the
 * thermal delegates below.
 */
class M2dCamera(
    private val opticalCamera: Camera,
    private val thermalCamera: Camera
) : AbstractCamera(opticalCamera),
    AspectRatioCamera,
    HybridZoomCamera,
    IsothermCamera,
    ManualCamera,
    MsxCamera,
    ThermalCamera,
    ThermalSceneCamera,
    VideoFormatCamera,
    VideoResolutionCamera {

    /**
     * These three delegates take the optical camera directly and serve photo aspect ratio, manual
     * exposure and video file format.
     */
    private val aspectRatioDelegate = AspectRatioCameraDelegate(opticalCamera)
    private val manualDelegate = ManualCameraDelegate(opticalCamera)
    private val videoFormatDelegate = VideoFormatCameraDelegate(opticalCamera)

    /**
     * Hybrid zoom is driven on the optical lens, wrapped with left() like the thermal delegates
     * below, and 4f is passed through unchanged as the delegate's second argument.
     */
    private val hybridZoomDelegate = HybridZoomCameraDelegate(left(opticalCamera), 4f)
    /**
     * Palette and flat field correction are handled by this delegate on the thermal camera.
     */
    private val thermalDelegate = ThermalCameraDelegate(left(thermalCamera))
    /**
     * Spot and area measurement and the thermal scene run through this delegate on the thermal
     * camera.
     */
    private val thermalSceneDelegate =
        ThermalSceneCameraDelegate(left(thermalCamera))
    /**
     * Isotherm settings and thermal gain both live on this delegate, so getThermalGain and
     * setThermalGain route here rather than to thermalDelegate; the two ranges and both presets
     * are fixed at construction, and getPresetFire and getPresetPerson read the presets back from
     * it.
     */
    private val isothermDelegate = IsothermCameraDelegate(
        camera = thermalCamera,
        highGainRange = -10..140,
        lowGainRange = -10..400,
        presetFire = IsothermConfig.defaultPresetFire,
        presetPerson = IsothermConfig.defaultPresetPerson
    )

    /**
     * MSX blending runs on the thermal camera with only Visual, Mix and Thermal as display modes,
     * which getSupportedDisplayModes exposes through this delegate.
     */
    private val msxDelegate = MsxCameraDelegate(
        camera = thermalCamera,
        offsetRange = -40..40,
        modes = arrayOf(DisplayMode.Visual, DisplayMode.Mix, DisplayMode.Thermal)
    )

    /**
     * Supplies only the list of supported resolutions; the current resolution is read and written
     * by this class itself.
     */
    private val videoResolutionDelegate =
        VideoResolutionCameraDelegate(opticalCamera)

    /**
     * Latest known answer to whether the optical video resolution is 1920x1080; it starts false
     * and changes only when a subscribed getVideoResolution succeeds or a subscribed
     * setVideoResolution completes, because the updates sit inside those Rx chains.
     */
    private val isFullHd = BehaviorRelay.createDefault(false)
    /**
     * Holds the latest visual-mode answer seen by hybridZoomEnabled, which derives it from
     * displayMode; it starts false.
     */
    private val isVisual = BehaviorRelay.createDefault(false)

    /**
     * Builds a new list on every call, so each caller gets its own setting objects. The thermal
     * gain entry offers every ThermalGain value, seeds its value from the getThermalGain stream
     * and applies a choice through setThermalGain, which reaches the isotherm delegate.
     */
    override fun getCommonSettings(): List<Setting> = listOf(
        CenterPointSetting(this),
        CenterPointColorSetting(this),
        ThermalPaletteSetting(this, this),
        BaseSelectSetting(
            host = this,
            id = "thermal_gain",
            nameId = R.string.thermal_gain,
            getResource = { resource },
            getSupportedValues = ThermalGain.entries,
            getValue = thermalGain,
            setValue = ::setThermalGain
        ),
        FormatStorageSetting(this, this),
        StorageLocationSetting(this, this),
        GimbalPanSetting(index)
    )

    /**
     * Aspect ratio is the only photo-specific setting this camera offers.
     */
    override fun getPhotoSettings(): List<Setting> = listOf(
        AspectRatioSetting(this, this)
    )

    /**
     * Video settings cover file format and resolution, both on the optical camera.
     */
    override fun getVideoSettings(): List<Setting> = listOf(
        VideoFormatSetting(this, this),
        VideoResolutionSetting(this, this)
    )

    /**
     * Asks the optical camera once per subscription; subscribeOn runs the DJI request on the IO
     * scheduler, and if no callback arrives within 10 seconds the Single fails with a
     * TimeoutException instead. A success also updates isFullHd: a reply of RESOLUTION_1920x1080
     * sets it true and any other resolution sets it false. Because doOnSuccess sits after the
     * timeout, a reply that comes too late never touches the flag.
     */
    override val videoResolution: Single<ResolutionAndFrameRate> get() = Single
        .create<ResolutionAndFrameRate> { emitter ->
            opticalCamera.getVideoResolutionAndFrameRate(
                object : CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {
                    override fun onSuccess(resolution: ResolutionAndFrameRate?) {
                        // A null result becomes an error, so downstream code never receives a null
                        // resolution.
                        if (resolution == null) emitter.onError(NullPointerException())
                        else emitter.onSuccess(resolution)
                    }

                    // The DJI error is wrapped together with the call name, so failures can be
                    // traced to this request.
                    override fun onFailure(error: DJIError?) {
                        emitter.onError(DpsException("getVideoResolutionAndFrameRate", error))
                    }
                }
            )
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS,
            Threads.defaultScheduler,
            Single.error(TimeoutException("getVideoResolutionAndFrameRate"))
        )
        .doOnSuccess { resolution ->
            isFullHd.accept(resolution.resolution == VideoResolution.RESOLUTION_1920x1080)
        }

    /**
     * Sends the requested resolution and frame rate to the optical camera, with the same IO
     * scheduling and 10-second timeout as the read. On completion isFullHd is set from the
     * requested value rather than a read-back, so a request for 1920x1080 flips it true as soon as
     * the camera reports no error.
     */
    override fun setVideoResolution(resolution: ResolutionAndFrameRate): Completable = Completable
        .create { emitter ->
            opticalCamera.setVideoResolutionAndFrameRate(
                resolution,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        // DJI signals success with a null error; any non-null error fails the
                        // Completable.
                        if (error == null) emitter.onComplete()
                        else emitter.onError(DpsException("setVideoResolutionAndFrameRate", error))
                    }
                }
            )
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS,
            Threads.defaultScheduler,
            Completable.error(TimeoutException("setVideoResolutionAndFrameRate"))
        )
        .doOnComplete { isFullHd.accept(resolution.resolution == VideoResolution.RESOLUTION_1920x1080) }

    // Hybrid zoom needs the visual stream, and in video mode a 1080p resolution.
    override val hybridZoomEnabled: Observable<Boolean> get() = Observable
        .combineLatest(
            displayMode.map { it == DisplayMode.Visual }.doOnNext { isVisual.accept(it) },
            cameraMode,
            isFullHd,
            Function3 { visual: Boolean, cameraMode: CameraMode, fullHd: Boolean ->
                visual && (cameraMode == CameraMode.ShootPhoto || fullHd)
            }
        )

    /**
     * Accessors from here on forward straight to a delegate, and the delegate decides the lens:
     * manual, aspect ratio, video format, resolution and hybrid zoom calls reach the optical
     * camera, the rest the thermal one.
     */
    override val aperture: Observable<Optional<Float>> get() = manualDelegate.aperture

    override val aspectRatio: Single<PhotoAspectRatio> get() = aspectRatioDelegate.aspectRatio

    override val displayMode: Observable<DisplayMode> get() = msxDelegate.displayMode

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() =
        manualDelegate.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>> get() =
        manualDelegate.exposureMode

    /**
     * Focal length and zoom spec come from the optical hybrid zoom delegate, which setFocalLength
     * also drives.
     */
    override val hybridZoomFocalLength: Single<Int> get() = hybridZoomDelegate.hybridZoomFocalLength

    override val hybridZoomSpec: Single<HybridZoomSpec> get() = hybridZoomDelegate.hybridZoomSpec

    override val iso: Observable<Optional<Iso>> get() =
        manualDelegate.iso

    override val isothermConfig: Observable<IsothermConfig> get() =
        isothermDelegate.isothermConfig

    /**
     * Maximum and minimum zoom factors are streams from the same delegate, so they can change
     * while subscribed.
     */
    override val maxHybridZoomFactor: Observable<Float> get() = hybridZoomDelegate.maxHybridZoomFactor

    override val maxIsothermRange: Observable<IntRange> get() =
        isothermDelegate.maxIsothermRange

    override val measureAreaAggregate: Observable<AreaAggregate> get() =
        thermalSceneDelegate.measureAreaAggregate

    override val measureMode: Single<ThermalMeasurementMode> get() = thermalSceneDelegate.measureMode

    override val measureSpotTemperature: Observable<Float> get() =
        thermalSceneDelegate.measureSpotTemperature

    override val minHybridZoomFactor: Observable<Float> get() = hybridZoomDelegate.minHybridZoomFactor

    override val msxLevel: Observable<MsxLevel> get() = msxDelegate.msxLevel

    /**
     * Horizontal and vertical MSX offsets are each paired with a range stream from the same
     * delegate.
     */
    override val offsetHorizontal: Observable<Int> get() = msxDelegate.offsetHorizontal

    override val offsetHorizontalRange: Observable<IntRange> get() =
        msxDelegate.offsetHorizontalRange

    override val offsetVertical: Observable<Int> get() =
        msxDelegate.offsetVertical

    override val offsetVerticalRange: Observable<IntRange> get() =
        msxDelegate.offsetVerticalRange

    /**
     * Returns a plain value rather than a stream, read from the preset given to the isotherm
     * delegate at construction.
     */
    override val presetFire: IsothermConfig get() = isothermDelegate.presetFire

    override val presetPerson: IsothermConfig get() = isothermDelegate.presetPerson

    override val shutterSpeed: Observable<Optional<ShutterSpeed>> get() =
        manualDelegate.shutterSpeed

    override val supportedApertures: Observable<List<Float>> get() =
        manualDelegate.supportedApertures

    override val supportedAspectRatios: Single<Array<PhotoAspectRatio>> get() =
        aspectRatioDelegate.supportedAspectRatios

    override val supportedDisplayModes: Single<List<DisplayMode>> get() =
        msxDelegate.supportedDisplayModes

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() =
        manualDelegate.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>> get() =
        manualDelegate.supportedIsos

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() =
        manualDelegate.supportedShutterSpeeds

    override val supportedThermalPalettes: Single<Array<ThermalPalette>> get() =
        thermalDelegate.supportedThermalPalettes

    override val supportedVideoFormats: Single<Array<VideoFileFormat>> get() =
        videoFormatDelegate.supportedVideoFormats

    override val supportedVideoResolutions: Single<Array<ResolutionAndFrameRate>> get() =
        videoResolutionDelegate.supportedVideoResolutions

    /**
     * Thermal gain is read from the isotherm delegate, not thermalDelegate; the thermal_gain
     * setting in getCommonSettings takes this stream as its initial value.
     */
    override val thermalGain: Observable<ThermalGain> get() =
        isothermDelegate.thermalGain

    override val thermalPalette: Single<ThermalPalette> get() =
        thermalDelegate.thermalPalette

    override val thermalScene: Single<ThermalScene> get() =
        thermalSceneDelegate.thermalScene

    override val videoFormat: Single<VideoFileFormat> get() =
        videoFormatDelegate.videoFormat

    override val isIsothermEnabled: Observable<Boolean> get() =
        isothermDelegate.isIsothermEnabled

    override val isMeasureAreaEnabled: Observable<Boolean> get() =
        thermalSceneDelegate.isMeasureAreaEnabled

    override val isMeasureSpotMovable: Observable<Boolean> get() =
        thermalSceneDelegate.isMeasureSpotMovable

    /**
     * Resets both MSX offsets in one call through the MSX delegate.
     */
    override fun resetOffsets(): Completable = msxDelegate.resetOffsets()

    override fun setAperture(aperture: Float): Completable = manualDelegate.setAperture(aperture)

    override fun setAspectRatio(ratio: PhotoAspectRatio): Completable =
        aspectRatioDelegate.setAspectRatio(ratio)

    override fun setDisplayMode(mode: DisplayMode): Completable = msxDelegate.setDisplayMode(mode)

    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        manualDelegate.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable =
        manualDelegate.setExposureMode(mode)

    /**
     * Flat field correction takes no argument and runs on the thermal camera through
     * thermalDelegate.
     */
    override fun setFlatFieldCorrection(): Completable = thermalDelegate.setFlatFieldCorrection()

    override fun setFocalLength(length: Int): Completable =
        hybridZoomDelegate.setFocalLength(length)

    override fun setIso(iso: Iso): Completable = manualDelegate.setIso(iso)

    override fun setIsothermConfig(config: IsothermConfig): Completable =
        isothermDelegate.setIsothermConfig(config)

    override fun setIsothermEnabled(enabled: Boolean): Completable =
        isothermDelegate.setIsothermEnabled(enabled)

    /**
     * Measurement area, mode and spot are all set through the thermal scene delegate, the same one
     * that reports the area aggregate and spot temperature.
     */
    override fun setMeasureArea(rect: RectF): Completable =
        thermalSceneDelegate.setMeasureArea(rect)

    override fun setMeasureMode(mode: ThermalMeasurementMode): Completable =
        thermalSceneDelegate.setMeasureMode(mode)

    override fun setMeasureSpot(point: PointF): Completable =
        thermalSceneDelegate.setMeasureSpot(point)

    override fun setMsxLevel(level: MsxLevel): Completable = msxDelegate.setMsxLevel(level)

    override fun setOffsetHorizontal(offset: Int): Completable =
        msxDelegate.setOffsetHorizontal(offset)

    override fun setOffsetVertical(offset: Int): Completable = msxDelegate.setOffsetVertical(offset)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable =
        manualDelegate.setShutterSpeed(speed)

    /**
     * Also the action of the thermal_gain setting, so UI changes and direct calls take the same
     * path to the isotherm delegate.
     */
    override fun setThermalGain(gain: ThermalGain): Completable =
        isothermDelegate.setThermalGain(gain)

    override fun setThermalPalette(palette: ThermalPalette): Completable =
        thermalDelegate.setThermalPalette(palette)

    override fun setThermalScene(scene: ThermalScene): Completable =
        thermalSceneDelegate.setThermalScene(scene)

    /**
     * Video file format is written to the optical camera, alongside the supported formats read
     * from the same delegate.
     */
    override fun setVideoFormat(format: VideoFileFormat): Completable =
        videoFormatDelegate.setVideoFormat(format)
}
