/*
 * Builds one Mavic 3 Enterprise camera from a shared BaseCamera and several capability delegates,
 * all created from the same ComponentIndexType. Interface delegation and explicit overrides send
 * each property or command to the delegate that owns it. Some delegates are wired to each other
 * when the camera is built: continuous focus reads the zoom delegate's zoomFactor stream, and
 * virtual FOV is built from base, display mode and zoom. Callers create instances only through the
 * companion invoke, so every delegate takes its default.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.DisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.MechanicalShutterCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VisualVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.PhotoFormatCamera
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
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.MechanicalShutterCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl

import dji.sdk.keyvalue.value.camera.CameraFocusMode
import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Kotlin evaluates default arguments in parameter order, and a default may only refer to
 * parameters declared before it. So zoomCamera must stay ahead of continuousFocusCamera, and base,
 * displayModeCamera and zoomCamera must stay ahead of virtualFovCamera. The two zoom lists are
 * sortedSetOf sets, which keeps them ascending and drops duplicates. 7f goes to the focus
 * delegate, and 90.deg twice goes to the FOV delegate.
 */
class M3eCamera private constructor(
	type: ComponentIndexType,
	override val metadata: Dji5Metadata,
	private val base: BaseCamera = BaseCamera(
		type, "Mavic 3 Enterprise Camera", "M3E"
	),
	private val displayModeCamera: DisplayModeCamera = DisplayModeCameraDelegate(
		type, DisplayMode.Zoom, DisplayMode.Visual
	),
	private val mechanicalShutterCamera: MechanicalShutterCamera =
		MechanicalShutterCameraDelegate(type),
	private val photoFormatCamera: PhotoFormatCamera = PhotoFormatCameraDelegate(type),
	private val videoResolutionCamera: VideoResolutionCamera =
		VideoResolutionCameraDelegate(type),
	private val zoomCamera: ZoomCamera = ZoomCameraDelegate(
		type,
		sortedSetOf(1f, 2f, 3f, 4f, 5f, 7f, 8f, 10f, 13f, 16f, 19f, 24f, 30f, 37f, 45f, 56f),
		sortedSetOf(1f, 2f, 4f, 7f, 14f, 28f, 42f, 56f)
	),
	private val continuousFocusCamera: ContinuousFocusCamera = ContinuousFocusCameraDelegate(
		type, zoomCamera.zoomFactor, 7f
	),
	private val virtualFovCamera: VirtualFovCamera = VisualVirtualFovCameraDelegate(
		base,
		displayModeCamera,
		zoomCamera,
		90.deg,
		90.deg
	),
) : ContinuousFocusCamera by continuousFocusCamera,
	DisplayModeCamera by displayModeCamera, Dji5Camera,
	FlightPlanningCamera, MechanicalShutterCamera by mechanicalShutterCamera,
	PhotoFormatCamera by photoFormatCamera, VideoResolutionCamera by videoResolutionCamera,
	ZoomCamera by zoomCamera, VirtualFovCamera by virtualFovCamera {

	/**
	 * Only base is destroyed here. No other delegate gets a destroy call from this class.
	 */
	override fun destroy() = base.destroy()

	/**
	 * Storage formatting goes through base, the same delegate that reports storageState.
	 */
	override fun formatStorage(): Completable {
		return base.formatStorage()
	}

	/**
	 * An explicit override takes precedence over the `by` delegation for the same member. Members
	 * from Dji5Camera and FlightPlanningCamera have no delegate, so base serves them.
	 */
	override val aperture: Observable<Optional<Float>>
		get() = base.aperture
	override val cameraMode: Observable<CameraMode>
		get() = base.cameraMode
	override val displayMode: Observable<DisplayMode>
		get() = displayModeCamera.displayMode
	/**
	 * The expose value goes through the continuous-focus delegate and its setter setExposeValue.
	 * Exposure compensation is a separate stream from base, set through setExposureCompensation.
	 */
	override val exposeValue: Observable<TapControl.ExposureValues>
		get() = continuousFocusCamera.exposeValue
	override val exposureCompensation: Observable<Optional<ExposureCompensation>>
		get() = base.exposureCompensation
	override val exposureMode: Observable<Optional<ExposureMode>>
		get() = base.exposureMode
	override val focusMode: Observable<CameraFocusMode>
		get() = continuousFocusCamera.focusMode
	override val focusValue: Observable<TapControl.FocusValues>
		get() = continuousFocusCamera.focusValue
	/**
	 * index, name and shortName are plain values read from base on each access, not streams.
	 */
	override val index: Int
		get() = base.index
	override val iso: Observable<Optional<Iso>>
		get() = base.iso
	override val name: String
		get() = base.name
	override val photoFormat: Observable<PhotoFileFormat>
		get() = photoFormatCamera.photoFormat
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
	/**
	 * This is a Single, so subscribers get one list. Most other properties here are Observables.
	 */
	override val supportedDisplayModes: Single<List<DisplayMode>>
		get() = displayModeCamera.supportedDisplayModes
	override val supportedExposureCompensations: Observable<List<ExposureCompensation>>
		get() = base.supportedExposureCompensations
	override val supportedIsos: Observable<List<Iso>>
		get() = base.supportedIsos
	override val supportedPhotoFormats: Observable<Set<PhotoFileFormat>>
		get() = photoFormatCamera.supportedPhotoFormats
	override val supportedShutterSpeeds: Observable<List<ShutterSpeed>>
		get() = base.supportedShutterSpeeds
	override val supportedVideoResolutions: Observable<List<VideoResolutionFrameRate>>
		get() = videoResolutionCamera.supportedVideoResolutions
	/**
	 * The flag chooses between the zoom sets given to ZoomCameraDelegate at construction. This
	 * class does not filter or merge them.
	 */
	override fun getSupportedZoomFactors(finer: Boolean) = zoomCamera.getSupportedZoomFactors(finer)
	override val tapAvailability: Observable<TapControl.Availability>
		get() = continuousFocusCamera.tapAvailability
	override val tapPoint: Observable<TapControl.TapPoint>
		get() = continuousFocusCamera.tapPoint
	override val videoResolution: Observable<VideoResolutionFrameRate>
		get() = videoResolutionCamera.videoResolution
	/**
	 * The FOV delegate was built with the display-mode and zoom delegates, so this stream can
	 * depend on both.
	 */
	override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>>
		get() = virtualFovCamera.virtualFov
	/**
	 * This reads the same delegate property that the continuous-focus delegate received at
	 * construction.
	 */
	override val zoomFactor: Observable<Float>
		get() = zoomCamera.zoomFactor
	override val isCaptureLedEnabled: Observable<Boolean>
		get() = base.isCaptureLedEnabled
	override val isMechanicalShutterEnabled: Observable<Boolean>
		get() = mechanicalShutterCamera.isMechanicalShutterEnabled
	/**
	 * This is typed Int, not Boolean like isShootingPhoto, and is forwarded unchanged from base.
	 */
	override val isRecordingVideo: Observable<Int>
		get() = base.isRecordingVideo
	override val isShootingPhoto: Observable<Boolean>
		get() = base.isShootingPhoto
	/**
	 * Starting and stopping video (stopVideo) both go to base, the same delegate that reports
	 * isRecordingVideo.
	 */
	override fun recordVideo(): Completable {
		return base.recordVideo()
	}
	override fun resetCamera(): Completable {
		return base.resetCamera()
	}
	override fun setAperture(aperture: Float): Completable {
		return base.setAperture(aperture)
	}
	override fun setCameraMode(mode: CameraMode): Completable {
		return base.setCameraMode(mode)
	}
	override fun setCaptureLedEnabled(enabled: Boolean): Completable {
		return base.setCaptureLedEnabled(enabled)
	}
	/**
	 * The expression body returns the delegate's own return type unchanged.
	 */
	override fun setDisplayMode(mode: DisplayMode) = displayModeCamera.setDisplayMode(mode)
	override fun setExposeValue(value: ExposureCompensation): Completable {
		return continuousFocusCamera.setExposeValue(value)
	}
	override fun setExposureCompensation(value: ExposureCompensation): Completable {
		return base.setExposureCompensation(value)
	}
	override fun setExposureMode(mode: ExposureMode): Completable {
		return base.setExposureMode(mode)
	}
	override fun setFocusMode(mode: CameraFocusMode): Completable {
		return continuousFocusCamera.setFocusMode(mode)
	}

	/**
	 * The focus value is an Int and is forwarded without a range check.
	 * ContinuousFocusCameraDelegate decides what is valid.
	 */
	override fun setFocusValue(value: Int): Completable {
		return continuousFocusCamera.setFocusValue(value)
	}

	override fun setIso(iso: Iso): Completable {
		return base.setIso(iso)
	}
	/**
	 * The mechanical shutter setting is handled by its own delegate, separate from shutterSpeed on
	 * base.
	 */
	override fun setMechanicalShutterEnabled(
		enabled: Boolean
	): Completable {
		return mechanicalShutterCamera.setMechanicalShutterEnabled(enabled)
	}
	override fun setPhotoFormat(
		format: PhotoFileFormat
	) = photoFormatCamera.setPhotoFormat(format)
	override fun setShutterSpeed(
		speed: ShutterSpeed
	): Completable {
		return base.setShutterSpeed(speed)
	}
	/**
	 * The tap point is set on the continuous-focus delegate, which also publishes tapPoint and
	 * tapAvailability.
	 */
	override fun setTapPoint(
		point: TapControl.TapPoint
	): Completable {
		return continuousFocusCamera.setTapPoint(point)
	}
	override fun setVideoResolution(
		value: VideoResolutionFrameRate
	) = videoResolutionCamera.setVideoResolution(value)
	/**
	 * No check here against the supported zoom sets. The zoom delegate handles any factor outside
	 * them.
	 */
	override fun setZoomFactor(
		factor: Float
	) = zoomCamera.setZoomFactor(factor)
	override fun stopVideo(): Completable = base.stopVideo()
	/**
	 * Photos are taken through base, which also reports isShootingPhoto.
	 */
	override fun takePhoto(): Completable {
		return base.takePhoto()
	}

	/**
	 * The constructor is private, so code outside the class cannot inject replacement delegates.
	 */
	companion object {
		/**
		 * invoke lets callers write M3eCamera(type, metadata) as if it were a constructor call.
		 * Only type and metadata are passed, so every delegate is built with its default.
		 */
		operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) = M3eCamera(type, metadata)
	}
}
