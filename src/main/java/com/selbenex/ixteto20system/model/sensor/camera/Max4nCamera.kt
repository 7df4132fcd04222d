/*
 * Exposes one drone camera through many capability interfaces, forwarding most members to
 * per-feature delegates that each wrap the same drone device. Display mode comes from the video
 * feed, and photo resolution from the night scene delegate. The class also keeps its own photo and
 * video capture source state. A relay holds the last source set successfully, a cached device read
 * supplies the starting value, and SystemDefault tracking flags can make either stream report
 * CaptureSource.Current. A subscription started during construction keeps the device's capture
 * source in step with the display mode while tracking is on, and it runs until destroy is called.
 */
package com.selbenex.ixteto20system.model.sensor.camera

import android.graphics.PointF
import android.graphics.RectF

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TemperatureModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.contains
import com.selbenex.ixteto20system.model.sensor.camera.delegate.AutoTrackingDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.CaptureLedCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.FlatFieldCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.IsothermCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.TapCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.VideoStandardCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.type.ThermalCamera
import com.selbenex.ixteto20system.model.sensor.camera.type.ZoomCamera
import com.selbenex.ixteto20system.model.sensor.videofeed.Ixteto20VideoFeed
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.VideoStandard
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureLedCamera
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.FlatFieldCamera
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VideoStandardCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The night scene delegate is a parameter with a default so that one instance serves both night
 * scene and photo resolution members; the companion invoke leaves it to the default, building it
 * from the same drone.
 */
internal class Max4nCamera private constructor(
    drone: IIxtetoDroneDevice,
    override val videoFeed: Ixteto20VideoFeed,
    nightScene: NightSceneCameraDelegate = NightSceneCameraDelegate(drone)
) :
    AbstractCamera(drone),
    Ixteto20Component,
    AutoTracking,
    CaptureLedCamera,
    CaptureSourceCamera,
    DisplayModeCamera,
    FlatFieldCamera,
    IsothermCamera,
    NightSceneCamera,
    PhotoResolutionCamera,
    RangefinderCamera,
    TapCamera,
    ThermalCamera,
    VideoStandardCamera,
    ZoomCamera
{

    // Starts as an empty Optional, so photoSource falls back to initialPhoto until setPhotoSource
    // completes at least once.
    private val currentPhoto: BehaviorRelay<Optional<CaptureSource>> = BehaviorRelay.createDefault(Optional())
    // cache() makes the device read of the PHOTO work mode source run once and replay its result
    // to every later subscriber instead of querying the drone again.
    private val initialPhoto: Observable<CaptureSource> = getCaptureSource(CameraWorkModeEnum.PHOTO).cache().toObservable()
    // combineLatest emits only after all three inputs have emitted, so nothing comes out until the
    // initial device read finishes. The tracking flag wins: with it set the result is Current;
    // otherwise the last chosen source, or the initial one if none was chosen. For example, with
    // tracking off after setPhotoSource(ThermalVision), this yields ThermalVision. SystemDefault
    // is looked up in the holder's scope first and in the root scope when that scope is absent.
    override val photoSource: Observable<CaptureSource> =
        Observable.combineLatest(
            currentPhoto,
            initialPhoto,
            (scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>()).isTrackPhotoSource
        ) { photoSource, initial, isTrack ->
            if (isTrack) CaptureSource.Current else photoSource.component1() ?: initial
        }

    // Video counterpart of currentPhoto, empty until setVideoSource completes.
    private val currentVideo: BehaviorRelay<Optional<CaptureSource>> = BehaviorRelay.createDefault(Optional())
    private val initialVideo: Observable<CaptureSource> = getCaptureSource(CameraWorkModeEnum.RECORD).cache().toObservable()
    // Same rule as photoSource, applied to the RECORD work mode and the video tracking flag.
    override val videoSource: Observable<CaptureSource> =
        Observable.combineLatest(
            currentVideo,
            initialVideo,
            (scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>()).isTrackVideoSource
        ) { captureSource, initial, isTrack ->
            if (isTrack) CaptureSource.Current else captureSource.component1() ?: initial
        }

    override val name: String = "Evo Max 4N Camera"

    override val preferredSources = listOf(
        CaptureSource.Current,
        CaptureSource.NightVision,
        CaptureSource.NightThermal,
        CaptureSource.ThermalVision
    )

    // Current sends nothing to the drone and completes at once. Any other source asks
    // setCaptureSource to pick a PHOTO mode candidate contained in the requested source. Only
    // after success are the relay and the tracking flag updated, so a failed call leaves
    // photoSource unchanged. The flag becomes true only for Current, which hands control to the
    // display mode pipeline below.
    override fun setPhotoSource(source: CaptureSource) =
        when (source) {
            CaptureSource.Current -> Completable.complete()
            else -> setCaptureSource(CameraWorkModeEnum.PHOTO) { it in source }
        }.doOnComplete {
            currentPhoto.accept(Optional(source))
            (scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>())
                .setTrackPhotoSource(source == CaptureSource.Current)
        }

    // Mirrors setPhotoSource for RECORD; success stores the source and sets the video tracking
    // flag only when Current was chosen.
    override fun setVideoSource(source: CaptureSource) =
        when (source) {
            CaptureSource.Current -> Completable.complete()
            else -> setCaptureSource(CameraWorkModeEnum.RECORD) { it in source }
        }.doOnComplete {
            currentVideo.accept(Optional(source))
            (scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>())
                .setTrackVideoSource(source == CaptureSource.Current)
        }

    private val autoTrackingDelegate = AutoTrackingDelegate(drone)

    private val captureLedCameraDelegate = CaptureLedCameraDelegate(drone)

    private val flatFieldCameraDelegate = FlatFieldCameraDelegate(drone)

    private val isothermCameraDelegate = IsothermCameraDelegate(drone)

    private val nightSceneDelegate = nightScene

    private val rangefinderCameraDelegate = RangefinderCameraDelegate(drone)

    // Tap and zoom delegates also get the video feed, unlike the other delegates, which take only
    // the drone.
    private val tapCameraDelegate = TapCameraDelegate(drone, videoFeed)

    private val thermalCameraDelegate = ThermalCameraDelegate(drone)

    private val videoStandardCameraDelegate = VideoStandardCameraDelegate(drone)

    private val zoomCameraDelegate = ZoomCameraDelegate(drone, videoFeed)

    // Runs from construction, reacting to any change in camera mode, display mode or either
    // tracking flag. While shooting photos with photo tracking on, the PHOTO capture source is set
    // to the candidate equal to the current display mode. The RECORD case works the same way when
    // recording with video tracking on. Any other combination does nothing. For example, switching
    // display mode while in ShootPhoto with photo tracking on issues one new PHOTO setting.
    private val rxDisposable = Observable.combineLatest(
        cameraMode,
        displayMode,
        (scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>()).isTrackPhotoSource,
        (scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>()).isTrackVideoSource
    ) { mode, displayMode, isTrackPhotoSource, isTrackVideoSource ->
        when {
            mode == CameraMode.ShootPhoto && isTrackPhotoSource -> setCaptureSource(CameraWorkModeEnum.PHOTO) { it == displayMode }
            mode == CameraMode.RecordVideo && isTrackVideoSource -> setCaptureSource(CameraWorkModeEnum.RECORD) { it == displayMode }
            else -> Completable.complete()
        }
    }
        .switchMapCompletable { captureSource ->
            captureSource
                .doOnError { log.e("Unable to track current source") }
                .onErrorComplete()
        }
        .subscribe()

    // Only the tracking subscription is released here; the delegates and the video feed are not
    // touched.
    override fun destroy() {
        rxDisposable.dispose()
    }

    /*
    AutoTracking
     */

    override val proposals get() = autoTrackingDelegate.proposals
    // Each getter forwards on every read rather than storing the delegate's value, so the result
    // always reflects the delegate's current object.
    override val isTrackingAvailable get() = autoTrackingDelegate.isTrackingAvailable
    override val isTrackingEnabled get() = autoTrackingDelegate.isTrackingEnabled
    override val supportsManualBox get() = autoTrackingDelegate.supportsManualBox
    override val target get() = autoTrackingDelegate.target
    override fun enableTracking(isEnabled: Boolean) = autoTrackingDelegate.enableTracking(isEnabled)
    override fun manualTarget(box: AutoTracking.Box) = autoTrackingDelegate.manualTarget(box)

    /*
    CaptureLedCamera
     */

    override val isCaptureLedEnabled get() = captureLedCameraDelegate.isCaptureLedEnabled
    override fun setCaptureLedEnabled(enabled: Boolean) = captureLedCameraDelegate.setCaptureLedEnabled(enabled)

    /*
    DisplayModeCamera
     */

    override val displayMode get() = videoFeed.displayMode
    override val supportedDisplayModes get() = videoFeed.supportedDisplayModes
    // Display mode belongs to the video feed rather than a delegate; changes made here also drive
    // the capture source tracking subscription.
    override fun setDisplayMode(mode: DisplayMode) = videoFeed.setDisplayMode(mode)

    /*
    FlatFieldCamera
     */

    override fun setFlatFieldCorrection() = flatFieldCameraDelegate.setFlatFieldCorrection()

    /*
    IsothermCamera
     */

    override val isIsothermEnabled get() = isothermCameraDelegate.isIsothermEnabled
    override val isothermConfig get() = isothermCameraDelegate.isothermConfig
    override val maxIsothermRange get() = isothermCameraDelegate.maxIsothermRange
    override val presetFire get() = isothermCameraDelegate.presetFire
    override val presetPerson get() = isothermCameraDelegate.presetPerson
    override fun setIsothermEnabled(enabled: Boolean) = isothermCameraDelegate.setIsothermEnabled(enabled)
    override fun setIsothermConfig(config: IsothermConfig) = isothermCameraDelegate.setIsothermConfig(config)

    /*
    NightSceneCamera
     */

    override val nightSceneMode get() = nightSceneDelegate.nightSceneMode
    override val supportedNightSceneModes get() = nightSceneDelegate.supportedNightSceneModes
    override fun setNightSceneMode(mode: NightSceneMode) = nightSceneDelegate.setNightSceneMode(mode)

    /*
    PhotoResolutionCamera
     */

    override val photoResolution get() = nightSceneDelegate.photoResolution
    // Photo resolution is served by the night scene delegate, the same instance that handles night
    // scene modes.
    override val supportedPhotoResolutions get() = nightSceneDelegate.supportedPhotoResolutions
    override fun setPhotoResolution(megapixel: Megapixel) = nightSceneDelegate.setPhotoResolution(megapixel)

    /*
    RangefinderCamera
     */

    override val rangefinderInfo get() = rangefinderCameraDelegate.rangefinderInfo
    override fun setRangefinderEnabled(enabled: Boolean) = rangefinderCameraDelegate.setRangefinderEnabled(enabled)

    /*
    TapCamera
     */

    override val exposeValue get() = tapCameraDelegate.exposeValue
    override val focusValue get() = tapCameraDelegate.focusValue
    override val tapAvailability get() = tapCameraDelegate.tapAvailability
    override val tapPoint get() = tapCameraDelegate.tapPoint
    override fun setExposeValue(value: ExposureCompensation) = tapCameraDelegate.setExposeValue(value)
    override fun setFocusValue(value: Int) = tapCameraDelegate.setFocusValue(value)
    override fun setTapPoint(point: TapControl.TapPoint) = tapCameraDelegate.setTapPoint(point)

    /*
    ThermalCamera
     */

    override val measureAreaAggregate get() = thermalCameraDelegate.measureAreaAggregate
    override val measureMode get() = thermalCameraDelegate.measureMode
    override val measureSpotTemperature get() = thermalCameraDelegate.measureSpotTemperature
    override val thermalDenoiseEnabled get() = thermalCameraDelegate.thermalDenoiseEnabled
    override val thermalEnhance get() = thermalCameraDelegate.thermalEnhance
    // Thermal gain is read from the isotherm delegate, not the thermal delegate, although it
    // belongs to the ThermalCamera section.
    override val thermalGain get() = isothermCameraDelegate.thermalGain
    override val thermalPalette get() = thermalCameraDelegate.thermalPalette
    override fun setMeasureArea(rect: RectF) = thermalCameraDelegate.setMeasureArea(rect)
    override fun setMeasureMode(mode: TemperatureModeEnum) = thermalCameraDelegate.setMeasureMode(mode)
    override fun setMeasureSpot(point: PointF) = thermalCameraDelegate.setMeasureSpot(point)
    override fun setThermalDenoiseEnabled(enabled: Boolean) = thermalCameraDelegate.setThermalDenoiseEnabled(enabled)
    override fun setThermalEnhance(enhance: ThermalEnhanceBean) = thermalCameraDelegate.setThermalEnhance(enhance)
    // Setting the gain likewise goes through the isotherm delegate, matching the getter above.
    override fun setThermalGain(gain: ThermalGain) = isothermCameraDelegate.setThermalGain(gain)
    override fun setThermalPalette(palette: ThermalColorEnum) = thermalCameraDelegate.setThermalPalette(palette)

    /*
    VideoStandardCamera
     */

    override val videoStandard get() = videoStandardCameraDelegate.videoStandard
    override fun setVideoStandard(standard: VideoStandard) = videoStandardCameraDelegate.setVideoStandard(standard)

    /*
    ZoomCamera
     */

    override val zoomFactor get() = zoomCameraDelegate.zoomFactor
    override fun resetZoom() = zoomCameraDelegate.resetZoom()
    override fun setZoom(command: ZoomCommand, speed: ZoomSpeed) = zoomCameraDelegate.setZoom(command, speed)

    companion object {
        // Lets callers write Max4nCamera(drone, videoFeed) while the constructor stays private;
        // the night scene delegate takes its default.
        operator fun invoke(drone: IIxtetoDroneDevice, videoFeed: Ixteto20VideoFeed) =
            Max4nCamera(drone, videoFeed)
    }
}
