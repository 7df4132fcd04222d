/*
 * Builds the camera model for a gimbal payload shown as "Zenmuse P1" by composing one shared base
 * camera with three feature delegates, each created for the same component index. Exposure,
 * storage, mode, identity and capture calls are forwarded by hand to the base. Focus, video
 * resolution and photo format come through Kotlin interface delegation. The only logic of its own
 * is the virtual field of view. It combines the base camera mode with the field of view of the
 * mounted fixed-focus lens.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraFocusMode
import dji.sdk.keyvalue.value.camera.DJIFixedFocusLensType
import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The constructor is private, so instances come only from the companion factory, which relies on
 * the default arguments. Because every default delegate is built from the same type, all of them
 * address the same camera component.
 */
class P1Camera private constructor(
        type: ComponentIndexType,
        override val metadata: Dji5Metadata,
        private val base: BaseCamera = BaseCamera(type, shortName = "P1", name = "Zenmuse P1"),
        private val continuousFocus: ContinuousFocusCamera = ContinuousFocusCameraDelegate(type),
        videoResolution: VideoResolutionCamera = VideoResolutionCameraDelegate(type),
        private val photoFormatCamera: PhotoFormatCamera = PhotoFormatCameraDelegate(type)
) : Dji5Camera,
        ContinuousFocusCamera by continuousFocus,
        FlightPlanningCamera,
        VideoResolutionCamera by videoResolution,
        PhotoFormatCamera by photoFormatCamera,
        VirtualFovCamera {

    companion object {
        /**
         * An operator invoke lets callers write P1Camera(type, metadata) as if calling a
         * constructor, while the delegates stay internal defaults.
         */
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) =
                P1Camera(type, metadata)

        /**
         * Horizontal field of view per lens focal length, expressed in degrees through the deg
         * extension; lensFov picks one of these three values.
         */
        internal val FOV_24MM = 91.deg
        internal val FOV_35MM = 69.deg
        internal val FOV_50MM = 51.deg
    }

    // Field of view of the mounted fixed-focus lens; 35 mm until the lens type is known
    private val lensFov = CameraKey.KeyDJIFixedFocusLensType.observe(type).map {
        // Any lens value other than the three listed, including one added later to the enum, also
        // falls back to the 35 mm field of view. replay(1).refCount() below shares one key
        // subscription among subscribers and hands the latest field of view to late subscribers.
        when (it.focusLensValue) {
            DJIFixedFocusLensType.DJI_FIXED_FOCUS_LENS_24 -> FOV_24MM
            DJIFixedFocusLensType.DJI_FIXED_FOCUS_LENS_35 -> FOV_35MM
            DJIFixedFocusLensType.DJI_FIXED_FOCUS_LENS_50 -> FOV_50MM
            else -> FOV_35MM
        }
    }.startWithItem(FOV_35MM)
            .replay(1)
            .refCount()

    /**
     * combineLatest emits only after both sources have emitted. lensFov starts with an item, so
     * the first value waits only on cameraMode. For example, ShootPhoto with a 50 mm lens gives
     * VirtualFov(51°, 1f), and any other mode gives an empty Optional. A later lens change
     * re-emits with the current mode.
     */
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> =
            Observable.combineLatest(base.cameraMode, lensFov) { mode, fov ->
                when (mode) {
                    // Only the photo and video modes report a field of view; the constant 1f is
                    // passed unchanged in both cases.
                    CameraMode.ShootPhoto,
                    CameraMode.RecordVideo ->
                        Optional(VirtualFovControl.VirtualFov(
                                fov,
                                1f))

                    else -> Optional(null)
                }
            }

    /**
     * Returns the same delegate instance that backs the PhotoFormatCamera interface delegation, so
     * both paths give identical results.
     */
    override val supportedPhotoFormats: Observable<Set<PhotoFileFormat>>
        get() = photoFormatCamera.supportedPhotoFormats

    /**
     * This and every member below forward one-to-one to base, which owns the mode, storage,
     * exposure, identity and capture state.
     */
    override fun destroy() = base.destroy()

    override val cameraMode: Observable<CameraMode>
        get() = base.cameraMode

    override val storageState: Observable<Dji5StorageState>
        get() = base.storageState

    override val aperture: Observable<Optional<Float>>
        get() = base.aperture
    override val supportedApertures: Observable<List<Float>>
        get() = base.supportedApertures

    override val shutterSpeed: Observable<Optional<ShutterSpeed>>
        get() = base.shutterSpeed
    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>>
        get() = base.supportedShutterSpeeds

    override val exposureCompensation: Observable<Optional<ExposureCompensation>>
        get() = base.exposureCompensation
    override val supportedExposureCompensations: Observable<List<ExposureCompensation>>
        get() = base.supportedExposureCompensations

    override val exposureMode: Observable<Optional<ExposureMode>>
        get() = base.exposureMode

    override val iso: Observable<Optional<Iso>>
        get() = base.iso
    override val supportedIsos: Observable<List<Iso>>
        get() = base.supportedIsos

    override val index: Int
        get() = base.index
    override val name: String
        get() = base.name
    override val shortName: String
        get() = base.shortName
    override val serialNumber: Observable<String>
        get() = base.serialNumber

    /**
     * Returns whatever base returns, so the completion and error behaviour belong entirely to the
     * base camera.
     */
    override fun formatStorage() = base.formatStorage()

    override fun setAperture(aperture: Float) = base.setAperture(aperture)

    override fun setShutterSpeed(speed: ShutterSpeed) = base.setShutterSpeed(speed)

    override fun setExposureCompensation(value: ExposureCompensation) = base.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode) = base.setExposureMode(mode)

    override fun setIso(iso: Iso) = base.setIso(iso)

    override fun resetCamera() = base.resetCamera()

    override val isCaptureLedEnabled get() = base.isCaptureLedEnabled
    override fun setCaptureLedEnabled(enabled: Boolean) = base.setCaptureLedEnabled(enabled)

    /**
     * Starting and stopping capture go through base, whose isShootingPhoto and isRecordingVideo
     * observables report the resulting state.
     */
    override fun takePhoto() = base.takePhoto()
    override fun recordVideo() = base.recordVideo()
    override fun stopVideo() = base.stopVideo()

    override val isShootingPhoto get() = base.isShootingPhoto
    override val isRecordingVideo get() = base.isRecordingVideo

    /**
     * Changing the mode through base also drives virtualFov, because that stream reads
     * base.cameraMode.
     */
    override fun setCameraMode(mode: CameraMode) = base.setCameraMode(mode)

}
