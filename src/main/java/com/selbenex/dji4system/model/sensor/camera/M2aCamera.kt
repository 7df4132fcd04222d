/*
 * Adapts a DJI camera that has a zoom lens and a thermal lens to the app's display-mode,
 * hybrid-zoom, tap, thermal and video-resolution camera interfaces. Most properties and setters
 * forward to per-feature delegates built from the whole camera, the zoom lens or the thermal lens.
 * The class itself handles tap-to-focus, video resolution and whether hybrid zoom is allowed. It
 * wraps each callback-style SDK call in an RxJava Single or Completable that subscribes on the io
 * scheduler and fails with a TimeoutException after 10 seconds. The isFullHd relay links reading
 * or setting the video resolution to hybridZoomEnabled, and the currentPoint relay plus the cached
 * initial focus target feed tapPoint.
 */
package com.selbenex.dji4system.model.sensor.camera

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.thermalLens
import com.selbenex.dji4system.common.extension.zoomLens
import com.selbenex.dji4system.model.sensor.camera.delegate.DisplayModeCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.HybridZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalSceneCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji4system.model.setting.sensor.CenterPointColorSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointSetting
import com.selbenex.dji4system.model.setting.sensor.FormatStorageSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalPanSetting
import com.selbenex.dji4system.model.setting.sensor.StorageLocationSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalPaletteSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalSceneSetting
import com.selbenex.dji4system.model.setting.sensor.VideoResolutionSetting
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.toGraphicsPoint
import com.selbenex.pilotkit.model.math.toPoint2d
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions
import dji.common.camera.ThermalMeasurementMode
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The base class is built on the zoom lens, so behaviour inherited from AbstractLensCamera targets
 * that lens, while the thermal features are routed to the thermal lens through the delegates
 * below.
 */
internal class M2aCamera(camera: Camera)
	: AbstractLensCamera(camera, camera.zoomLens),
	DisplayModeCamera,
	HybridZoomCamera,
	TapCamera,
	ThermalCamera,
	ThermalSceneCamera,
	ThermalZoomCamera,
	VideoResolutionCamera {

	private val displayModeDelegate: DisplayModeCameraDelegate =
		DisplayModeCameraDelegate(camera)

	private val hybridZoomDelegate: HybridZoomCameraDelegate =
		HybridZoomCameraDelegate(right(camera.zoomLens), 32.0f)

	private val thermalDelegate: ThermalCameraDelegate =
		ThermalCameraDelegate(right(camera.thermalLens))

	private val thermalSceneDelegate: ThermalSceneCameraDelegate =
		ThermalSceneCameraDelegate(right(camera.thermalLens))

	private val thermalZoomDelegate: ThermalZoomCameraDelegate =
		ThermalZoomCameraDelegate(right(camera.thermalLens))

	private val videoResolutionDelegate: VideoResolutionCameraDelegate =
		VideoResolutionCameraDelegate(camera, camera.zoomLens)

	// True while the zoom lens records at 1920x1080
	private val isFullHd: BehaviorRelay<Boolean> =
		BehaviorRelay.createDefault(false)

	/**
	 * Holds the last known tap point. While it is an empty Optional, tapPoint falls back to the
	 * focus target read from the lens.
	 */
	private val currentPoint: BehaviorRelay<Optional<Point2d>> =
		BehaviorRelay.createDefault(Optional())

	/**
	 * Reads the zoom lens focus target once. Because of cache(), only the first subscriber
	 * triggers the SDK call, and later subscribers get the same point, or the same error,
	 * replayed.
	 */
	private val initialPoint: Observable<PointF> = Single
		.create<PointF> {
			camera
				.zoomLens
				.getFocusTarget(
					object : CommonCallbacks.CompletionCallbackWith<PointF> {
						override fun onSuccess(result: PointF?) {
							// RxJava forbids emitting null, so a null point from the SDK is turned
							// into a NullPointerException error instead.
							if (result == null) {
								it.onError(NullPointerException())
							} else {
								it.onSuccess(result)
							}
						}

						override fun onFailure(error: DJIError) {
							it.onError(DpsException("getFocusTarget", error))
						}
					}
				)
		}
		.subscribeOn(Threads.ioScheduler)
		.timeout(
			10L,
			TimeUnit.SECONDS,
			Threads.defaultScheduler,
			Single.error(TimeoutException("getFocusTarget"))
		)
		.cache()
		.toObservable()

	override val displayMode: Observable<DisplayMode>
		get() = displayModeDelegate.displayMode

	/**
	 * Uses TapCamera's default implementation explicitly, rather than one inherited from another
	 * supertype.
	 */
	override val exposeValue: Observable<TapControl.ExposureValues>
		get() = super<TapCamera>.exposeValue

	override val focusValue: Observable<TapControl.FocusValues>
		get() = super<TapCamera>.focusValue

	/**
	 * Hybrid zoom is allowed in photo mode at any resolution, and in other modes only at
	 * 1920x1080. For example, video mode at 3840x2160 gives false, and video mode at 1920x1080
	 * gives true. Because isFullHd starts false, video mode reports false until videoResolution or
	 * setVideoResolution has succeeded.
	 */
	override val hybridZoomEnabled: Observable<Boolean>
		get() =
			Observable.combineLatest(
				cameraMode,
				isFullHd,
				BiFunction { mode, fullHd -> mode == CameraMode.ShootPhoto || fullHd }
			)

	override val hybridZoomFocalLength: Single<Int>
		get() = hybridZoomDelegate.hybridZoomFocalLength

	override val hybridZoomSpec: Single<SettingsDefinitions.HybridZoomSpec>
		get() = hybridZoomDelegate.hybridZoomSpec

	override val isMeasureAreaEnabled: Observable<Boolean>
		get() = thermalSceneDelegate.isMeasureAreaEnabled

	override val isMeasureSpotMovable: Observable<Boolean>
		get() = thermalSceneDelegate.isMeasureSpotMovable

	override val maxHybridZoomFactor: Observable<Float>
		get() = hybridZoomDelegate.maxHybridZoomFactor

	override val measureAreaAggregate: Observable<AreaAggregate>
		get() = thermalSceneDelegate.measureAreaAggregate

	override val measureMode: Single<ThermalMeasurementMode>
		get() = thermalSceneDelegate.measureMode

	override val measureSpotTemperature: Observable<Float>
		get() = thermalSceneDelegate.measureSpotTemperature

	override val minHybridZoomFactor: Observable<Float>
		get() = hybridZoomDelegate.minHybridZoomFactor

	override val supportedDisplayModes: Single<List<DisplayMode>>
		get() = displayModeDelegate.supportedDisplayModes

	override val supportedThermalPalettes: Single<Array<SettingsDefinitions.ThermalPalette>>
		get() = thermalDelegate.supportedThermalPalettes

	override val supportedVideoResolutions: Single<Array<ResolutionAndFrameRate>>
		get() = videoResolutionDelegate.supportedVideoResolutions

	/**
	 * Emits nothing until initialPoint succeeds. If getFocusTarget fails or times out, this stream
	 * errors. After that, each change of currentPoint emits again, using its value when present
	 * and otherwise the converted initial point.
	 */
	override val tapPoint: Observable<TapControl.TapPoint> = Observable.combineLatest(
		currentPoint,
		initialPoint,
		BiFunction { optional, point ->
			TapControl.TapPoint(
				optional.value ?: point.toPoint2d(),
				true,
				false
			)
		}
	)

	/**
	 * Tapping is offered only while the display mode is Zoom. Every other mode hides the tap
	 * control, which matches setTapPoint rejecting focus taps outside Zoom.
	 */
	override val tapAvailability: Observable<TapControl.Availability> =
		displayMode.map {
			when (it) {
				DisplayMode.Zoom -> TapControl.Availability.Enabled(
					false,
					false
				)

				else -> TapControl.Availability.NotShown
			}
		}

	override val thermalPalette: Single<SettingsDefinitions.ThermalPalette>
		get() = thermalDelegate.thermalPalette

	override val thermalScene: Single<SettingsDefinitions.ThermalScene>
		get() = thermalSceneDelegate.thermalScene

	override val thermalZoomFactor: Single<SettingsDefinitions.ThermalDigitalZoomFactor>
		get() = thermalZoomDelegate.thermalZoomFactor

	/**
	 * The getter builds a new Single on every access, so each subscription queries the lens again
	 * instead of reusing an earlier answer.
	 */
	override val videoResolution: Single<ResolutionAndFrameRate>
		get() = Single
			.create<ResolutionAndFrameRate> {
				camera
					.zoomLens
					.getVideoResolutionAndFrameRate(
						object : CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {
							override fun onSuccess(result: ResolutionAndFrameRate?) {
								if (result == null) {
									it.onError(NullPointerException())
								} else {
									it.onSuccess(result)
								}
							}

							override fun onFailure(error: DJIError) {
								it.onError(DpsException("getVideoResolutionAndFrameRate", error))
							}
						}
					)
			}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10L,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Single.error(TimeoutException("getVideoResolutionAndFrameRate"))
			)
			.doOnSuccess {
				// A successful read also refreshes isFullHd, which keeps hybridZoomEnabled in step
				// with the resolution actually reported by the lens.
				isFullHd.accept(it.resolution == SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080)
			}

	/**
	 * A new list of setting objects is created on every call. GimbalPanSetting receives the
	 * inherited index, not this camera.
	 */
	override fun getCommonSettings(): List<Setting> =
		listOf(
			CenterPointSetting(this),
			CenterPointColorSetting(this),
			ThermalPaletteSetting(this, this),
			ThermalSceneSetting(this, this),
			FormatStorageSetting(this, this),
			StorageLocationSetting(this, this),
			GimbalPanSetting(index)
		)

	/**
	 * Photo mode has no settings of its own, so an empty list is returned.
	 */
	override fun getPhotoSettings(): List<Setting> = listOf()

	override fun getVideoSettings(): List<Setting> = listOf(VideoResolutionSetting(this, this))

	override fun setDisplayMode(mode: DisplayMode): Completable =
		displayModeDelegate.setDisplayMode(mode)

	override fun setExposeValue(exposureCompensation: ExposureCompensation): Completable =
		super<TapCamera>.setExposeValue(exposureCompensation)

	override fun setFlatFieldCorrection(): Completable =
		thermalDelegate.setFlatFieldCorrection()

	override fun setFocalLength(focalLength: Int): Completable =
		hybridZoomDelegate.setFocalLength(focalLength)

	override fun setFocusValue(focusValue: Int): Completable =
		super<TapCamera>.setFocusValue(focusValue)

	override fun setMeasureArea(rect: RectF): Completable =
		thermalSceneDelegate.setMeasureArea(rect)

	override fun setMeasureMode(mode: ThermalMeasurementMode): Completable =
		thermalSceneDelegate.setMeasureMode(mode)

	override fun setMeasureSpot(point: PointF): Completable =
		thermalSceneDelegate.setMeasureSpot(point)

	/**
	 * Taps that are not focus taps complete at once without contacting the camera. Focus taps are
	 * sent to the zoom lens only when the display mode is Zoom.
	 */
	override fun setTapPoint(point: TapControl.TapPoint): Completable {
		if (point.isFocus) {
			return displayMode
				.take(1)
				.flatMapCompletable {
					if (it == DisplayMode.Zoom) {
						Completable
							.create {
								camera
									.zoomLens
									.setFocusTarget(
										point.point.toGraphicsPoint(),
										object : CommonCallbacks.CompletionCallback<DJIError> {
											override fun onResult(error: DJIError?) {
												if (error == null) {
													currentPoint.accept(Optional(point.point))
													it.onComplete()
												} else {
													it.onError(DpsException("setFocusTarget", error))
												}
											}
										}
									)
							}
							.subscribeOn(Threads.ioScheduler)
							.timeout(
								10L,
								TimeUnit.SECONDS,
								Threads.defaultScheduler,
								Completable.error(TimeoutException("setFocusTarget"))
							)
					} else {
						// A focus tap outside Zoom mode fails with IllegalStateException, and no
						// SDK call is made.
						Completable.error(IllegalStateException())
					}
				}
		} else {
			return Completable.complete()
		}
	}

	override fun setThermalPalette(palette: SettingsDefinitions.ThermalPalette): Completable =
		thermalDelegate.setThermalPalette(palette)

	override fun setThermalScene(scene: SettingsDefinitions.ThermalScene): Completable =
		thermalSceneDelegate.setThermalScene(scene)

	override fun setThermalZoomFactor(factor: SettingsDefinitions.ThermalDigitalZoomFactor): Completable =
		thermalZoomDelegate.setThermalZoomFactor(factor)

	/**
	 * Writes the resolution and frame rate to the zoom lens. On SDK error or timeout the
	 * Completable fails.
	 */
	override fun setVideoResolution(resolution: ResolutionAndFrameRate): Completable =
		Completable
			.create {
				camera
					.zoomLens
					.setVideoResolutionAndFrameRate(
						resolution,
						object : CommonCallbacks.CompletionCallback<DJIError> {
							override fun onResult(error: DJIError?) {
								if (error == null) {
									it.onComplete()
								} else {
									it.onError(DpsException("setVideoResolutionAndFrameRate", error))
								}
							}
						}
					)
			}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10L,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Completable.error(TimeoutException("setVideoResolutionAndFrameRate"))
			)
			.doOnComplete {
				// isFullHd is updated only after the SDK reports success, so a failed or timed-out
				// call leaves the previous value, and the previous hybridZoomEnabled result,
				// unchanged.
				isFullHd.accept(resolution.resolution == SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080)
			}
}
