/*
 * Models one drone gimbal camera. Most camera feature interfaces are handed to per-feature
 * delegates built from the drone connection and the video feed, while photo and video
 * capture-source selection is implemented here. Each source stream combines three inputs: the
 * source the caller last set, the source read from the gimbal at startup, and the stored tracking
 * preference. While tracking is on, a subscription started at construction keeps rewriting the
 * gimbal's capture source to follow the display mode. destroy ends that subscription.
 */
package com.selbenex.ixteto20system.model.sensor.camera

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.contains
import com.selbenex.ixteto20system.model.sensor.camera.delegate.AutoTrackingDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.CaptureLedCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.FlatFieldCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.IsothermCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.TapCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.VideoStandardCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.ixteto20system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.ixteto20system.model.sensor.camera.type.ThermalCamera
import com.selbenex.ixteto20system.model.sensor.camera.type.ZoomCamera
import com.selbenex.ixteto20system.model.sensor.videofeed.Ixteto20VideoFeed
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureLedCamera
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.FlatFieldCamera
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VideoStandardCamera
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * DisplayModeCamera is served directly by videoFeed, and the tap and zoom delegates receive that
 * same feed instance.
 */
class Max4tCamera private constructor(
    drone: IIxtetoDroneDevice,
    override val videoFeed: Ixteto20VideoFeed,
    photoFormat: PhotoFormatCameraDelegate = PhotoFormatCameraDelegate(drone)
) : AbstractCamera(drone), Ixteto20Component,
    AutoTracking by AutoTrackingDelegate(drone),
    CaptureLedCamera by CaptureLedCameraDelegate(drone),
    CaptureSourceCamera,
    FlatFieldCamera by FlatFieldCameraDelegate(drone),
    IsothermCamera by IsothermCameraDelegate(drone),
    PhotoFormatCamera by photoFormat,
    DisplayModeCamera by videoFeed,
    RangefinderCamera by RangefinderCameraDelegate(drone),
    TapCamera by TapCameraDelegate(drone, videoFeed),
    ThermalCamera by ThermalCameraDelegate(drone),
    VideoStandardCamera by VideoStandardCameraDelegate(drone),
    ZoomCamera by ZoomCameraDelegate(drone, videoFeed)
{

    companion object {
        /**
         * Lets callers write Max4tCamera(drone, videoFeed) while the constructor stays private, so
         * the default photo-format delegate is always used.
         */
        operator fun invoke(drone: IIxtetoDroneDevice, videoFeed: Ixteto20VideoFeed) =
            Max4tCamera(drone, videoFeed)
    }

    /**
     * Read once at construction from the gimbal device type, and name depends on it.
     */
    val isXeVariant = drone.getGimbalDeviceType() == Ixteto20Component.Max4txe

    override val name = if(isXeVariant) {
        "Evo Max 4T XE Camera"
    } else {
        "Evo Max 4T Camera"
    }

    private val rxDisposable: Disposable
    /**
     * Starts as an empty Optional so combineLatest has a value at once; empty means fall back to
     * the gimbal's initial source.
     */
    private val currentPhoto: BehaviorRelay<Optional<CaptureSource>> = BehaviorRelay.createDefault(Optional())
    /**
     * cache makes the gimbal read run at most once and shares its result. Because combineLatest
     * waits for every input, photoSource emits nothing until this read emits.
     */
    private val initialPhoto: Observable<CaptureSource> = getCaptureSource(CameraWorkModeEnum.PHOTO).cache().toObservable()
    /**
     * For example, with tracking off, no source set and an initial value X, this emits X. After
     * setPhotoSource(Y) completes it emits Y. Once tracking turns on it emits Current whatever the
     * other two inputs hold.
     */
    override val photoSource = Observable.combineLatest(
        currentPhoto,
        initialPhoto,
        systemDefault().isTrackPhotoSource
    ) { (current), initial, trackCurrent ->
            if (trackCurrent) CaptureSource.Current
            else current ?: initial
        }

    private val currentVideo: BehaviorRelay<Optional<CaptureSource>> = BehaviorRelay.createDefault(Optional())
    /**
     * Same single cached gimbal read as initialPhoto, but for record mode.
     */
    private val initialVideo: Observable<CaptureSource> = getCaptureSource(CameraWorkModeEnum.RECORD).cache().toObservable()
    override val videoSource = Observable.combineLatest(
        currentVideo,
        initialVideo,
        systemDefault().isTrackVideoSource
    ) { (current), initial, trackCurrent ->
            if (trackCurrent) CaptureSource.Current
            else current ?: initial
        }

    /**
     * Any change of camera mode, display mode or either tracking flag produces a new Completable.
     * switchMapCompletable drops a set still in progress when a newer one arrives.
     */
    init {
        // while source tracking is on, keep the photo or video capture source at the gimbal
        // matched to the current display mode
        rxDisposable = Observable.combineLatest(
            cameraMode,
            displayMode,
            systemDefault().isTrackPhotoSource,
            systemDefault().isTrackVideoSource
        ) { mode, displayMode, trackPhotoSource, trackVideoSource ->
            when(mode) {
                // The predicate selects the gimbal source equal to the current display mode. Modes
                // other than photo and video change nothing.
                CameraMode.ShootPhoto -> if(trackPhotoSource) setCaptureSource(CameraWorkModeEnum.PHOTO) { it == displayMode } else Completable.complete()
                CameraMode.RecordVideo -> if(trackVideoSource) setCaptureSource(CameraWorkModeEnum.RECORD) { it == displayMode } else Completable.complete()
                else -> Completable.complete()
            }
        }
            .switchMapCompletable {
                // Failures are logged and turned into completion so the outer subscription stays
                // alive for later changes.
                it.doOnError { log.e("Unable to track current source") }
                    .onErrorComplete()
            }
            .subscribe()
    }

    // taken from the open drone scope if there is one, otherwise from the root scope
    private fun systemDefault(): SystemDefault =
        scopeHolder.scope.get()?.get<SystemDefault>() ?: getKoin().rootScope.get()

    /**
     * Current writes nothing to the gimbal and only switches tracking on. Any other source sets
     * the first gimbal option that source contains.
     */
    override fun setPhotoSource(source: CaptureSource) = when(source) {
        CaptureSource.Current -> Completable.complete()
            else -> setCaptureSource(CameraWorkModeEnum.PHOTO) { source.contains(it) }
    }.doOnComplete {
        currentPhoto.accept(Optional(source))
        // Choosing a specific source turns tracking off, so the init subscription stops overriding
        // it.
        systemDefault().setTrackPhotoSource(source == CaptureSource.Current)
    }

    /**
     * Mirrors setPhotoSource for record mode, updating currentVideo and the video tracking
     * preference.
     */
    override fun setVideoSource(source: CaptureSource) = when(source) {
        CaptureSource.Current -> Completable.complete()
        else -> setCaptureSource(CameraWorkModeEnum.RECORD) { source.contains(it) }
    }.doOnComplete {
        currentVideo.accept(Optional(source))
        systemDefault().setTrackVideoSource(source == CaptureSource.Current)
    }

    override fun destroy() {
        // Stops only the tracking subscription. The delegates and the relays are not touched here.
        rxDisposable.dispose()
    }
}
