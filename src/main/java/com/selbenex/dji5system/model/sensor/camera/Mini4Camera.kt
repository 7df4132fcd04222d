/*
 * Builds the camera model for one drone camera component by combining delegates that are all
 * created from the same ComponentIndexType, and answers each camera interface through one of them.
 * The base delegate is created once and handed to the storage-location and virtual-FOV delegates,
 * and the zoom delegate is handed to the virtual-FOV delegate as well, so these delegates work on
 * shared instances rather than copies. Most members forward unchanged. Two do not: the supported
 * video resolution list has two resolutions removed, and setting the photo resolution always fails
 * after posting an alert.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.R
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.BaseVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.StorageLocationCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import com.selbenex.pilotkit.model.sensor.camera.type.StorageLocationCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.alert.AlertService

import dji.sdk.keyvalue.value.camera.CameraFocusMode
import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import dji.sdk.keyvalue.value.camera.VideoResolution
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class Mini4Camera
    /**
     * Kotlin evaluates default arguments left to right, and a default may use only the parameters
     * before it. This order therefore matters: type must come first, baseDelegate must come before
     * the storage and virtual-FOV delegates, and zoomDelegate must come before virtualFovDelegate.
     * The constructor is private, so these defaults apply whenever the companion invoke is used.
     */
    private constructor(
        private val type: ComponentIndexType,
        override val metadata: Dji5Metadata,
        private val alertService: AlertService,
        private val baseDelegate: BaseCamera = BaseCamera(
            type,
            "Mini 4 Pro Camera",
            "MINI",
        ),
        private val continuousFocusDelegate: ContinuousFocusCamera =
            ContinuousFocusCameraDelegate(
                type,
            ),
        private val photoFormatDelegate: PhotoFormatCamera = PhotoFormatCameraDelegate(type),
        private val photoResolutionDelegate: PhotoResolutionCamera =
            PhotoResolutionCameraDelegate(type),
        private val storageLocationDelegate: StorageLocationCamera =
            StorageLocationCameraDelegate(
                baseDelegate,
            ),
        private val videoResolutionDelegate: VideoResolutionCamera =
            VideoResolutionCameraDelegate(type),
        private val zoomDelegate: ZoomCamera = ZoomCameraDelegate(
            type,
            sortedSetOf(1.0f, 2.0f),
            sortedSetOf(1.0f, 2.0f),
        ),
        private val virtualFovDelegate: VirtualFovCamera = BaseVirtualFovCameraDelegate(
            baseDelegate,
            zoomDelegate,
            90.deg,
            87.deg,
        ),
    ) : ContinuousFocusCamera by continuousFocusDelegate,
        Dji5Camera by baseDelegate,
        FlightPlanningCamera,
        PhotoFormatCamera by photoFormatDelegate,
        PhotoResolutionCamera by photoResolutionDelegate,
        StorageLocationCamera by storageLocationDelegate,
        VirtualFovCamera by virtualFovDelegate,
        VideoResolutionCamera by videoResolutionDelegate,
        ZoomCamera by zoomDelegate {
        // This is a stored property, so the mapped Observable is built once, at construction, from
        // the delegate's stream. Each emitted list keeps its order but loses every entry whose
        // resolution is 4096x2160 or 1280x720. For example, [4096x2160@30, 3840x2160@30,
        // 1280x720@60] becomes [3840x2160@30]. An empty list stays empty, and errors from the
        // delegate pass through unchanged.
        override val supportedVideoResolutions: Observable<List<VideoResolutionFrameRate>> =
            videoResolutionDelegate.supportedVideoResolutions.map { list ->
                list.filter { item ->
                    !setOf(VideoResolution.RESOLUTION_4096x2160, VideoResolution.RESOLUTION_1280x720)
                        .contains(item.resolution)
                }
            }

        // The photo resolution delegate is never called, and the megapixel argument is unused. The
        // alert is posted as soon as this method runs, before anyone subscribes, so it appears
        // even if the returned Completable is ignored. Subscribers always receive the error.
        override fun setPhotoResolution(megapixel: Megapixel): Completable {
            this.alertService.postAlert(LocalizedResource(R.string.alert_not_photo_size_bug))
            return Completable.error(
                Throwable(
                    "SDK Bug prevents setting photo size, land then switch to DJI Fly",
                ),
            )
        }

        // Teardown goes to the base delegate, the same instance that the storage-location and
        // virtual-FOV delegates were built on.
        override fun destroy() {
            baseDelegate.destroy()
        }

        override fun formatStorage(): Completable = baseDelegate.formatStorage()

        // An explicit override takes precedence over interface delegation by `by`. Each getter
        // from here on names the delegate that answers for that member.
        override val aperture get() = baseDelegate.aperture

        override val cameraMode get() = baseDelegate.cameraMode

        // The expose value is read from the continuous-focus delegate, while exposureCompensation
        // below comes from the base delegate. These are two separate sources.
        override val exposeValue get() = continuousFocusDelegate.exposeValue

        override val exposureCompensation get() = baseDelegate.exposureCompensation

        override val exposureMode get() = baseDelegate.exposureMode

        override val focusMode get() = continuousFocusDelegate.focusMode

        override val focusValue get() = continuousFocusDelegate.focusValue

        override val index get() = baseDelegate.index

        override val iso get() = baseDelegate.iso

        override val name get() = baseDelegate.name

        override val photoFormat get() = photoFormatDelegate.photoFormat

        override val photoResolution get() = photoResolutionDelegate.photoResolution

        override val serialNumber get() = baseDelegate.serialNumber

        override val shortName get() = baseDelegate.shortName

        override val shutterSpeed get() = baseDelegate.shutterSpeed

        // The storage location delegate wraps baseDelegate, so this value and storageState both
        // come from that shared instance.
        override val storageLocation get() = storageLocationDelegate.storageLocation

        override val storageState get() = baseDelegate.storageState

        override val supportedApertures get() = baseDelegate.supportedApertures

        override val supportedExposureCompensations get() =
            baseDelegate.supportedExposureCompensations

        override val supportedIsos get() = baseDelegate.supportedIsos

        override val supportedPhotoFormats get() = photoFormatDelegate.supportedPhotoFormats

        // This list still comes from the delegate, even though setPhotoResolution rejects every
        // value.
        override val supportedPhotoResolutions get() = photoResolutionDelegate.supportedPhotoResolutions

        override val supportedShutterSpeeds get() = baseDelegate.supportedShutterSpeeds

        override val tapAvailability get() = continuousFocusDelegate.tapAvailability

        override val tapPoint get() = continuousFocusDelegate.tapPoint

        // The zoom delegate received two sorted sets, both {1.0, 2.0}. Whichever set the finer
        // flag selects inside the delegate, the values are the same.
        override fun getSupportedZoomFactors(finer: Boolean) =
            zoomDelegate.getSupportedZoomFactors(finer)

        override val videoResolution get() = videoResolutionDelegate.videoResolution

        // This is the zoomDelegate instance that was also passed to virtualFovDelegate at
        // construction.
        override val zoomFactor get() = zoomDelegate.zoomFactor

        override val isCaptureLedEnabled get() = baseDelegate.isCaptureLedEnabled

        override val isRecordingVideo get() = baseDelegate.isRecordingVideo

        override val isShootingPhoto get() = baseDelegate.isShootingPhoto

        override fun recordVideo(): Completable = baseDelegate.recordVideo()

        override fun resetCamera(): Completable = baseDelegate.resetCamera()

        override fun setAperture(aperture: Float): Completable = baseDelegate.setAperture(aperture)

        override fun setCameraMode(mode: CameraMode): Completable = baseDelegate.setCameraMode(mode)

        override fun setCaptureLedEnabled(enabled: Boolean): Completable = baseDelegate.setCaptureLedEnabled(
            enabled,
        )

        // This goes to the continuous-focus delegate, not the base delegate that
        // setExposureCompensation below uses.
        override fun setExposeValue(value: ExposureCompensation): Completable = continuousFocusDelegate.setExposeValue(
            value,
        )

        override fun setExposureCompensation(value: ExposureCompensation): Completable = baseDelegate.setExposureCompensation(
            value,
        )

        override fun setExposureMode(mode: ExposureMode): Completable = baseDelegate
            .setExposureMode(mode)

        override fun setFocusMode(mode: CameraFocusMode): Completable = continuousFocusDelegate
            .setFocusMode(mode)

        override fun setFocusValue(value: Int): Completable = continuousFocusDelegate.setFocusValue(
            value,
        )

        override fun setIso(iso: Iso): Completable = baseDelegate.setIso(iso)

        override fun setPhotoFormat(format: PhotoFileFormat): Completable = photoFormatDelegate
            .setPhotoFormat(format)

        override fun setShutterSpeed(speed: ShutterSpeed): Completable = baseDelegate.setShutterSpeed(
            speed,
        )

        // This forwards to the wrapper that was built around baseDelegate.
        override fun setStorageLocation(location: StorageLocation): Completable = storageLocationDelegate.setStorageLocation(
            location,
        )

        override fun setTapPoint(point: TapControl.TapPoint): Completable = continuousFocusDelegate.setTapPoint(
            point,
        )

        // The value is not checked against the filtered supportedVideoResolutions list. It goes
        // straight to the delegate.
        override fun setVideoResolution(value: VideoResolutionFrameRate): Completable = videoResolutionDelegate.setVideoResolution(value)

        override fun setZoomFactor(factor: Float): Completable = zoomDelegate.setZoomFactor(factor)

        override fun stopVideo(): Completable = baseDelegate.stopVideo()

        override fun takePhoto(): Completable = baseDelegate.takePhoto()

        // This value comes from the delegate built with baseDelegate, zoomDelegate and the two
        // angles passed at construction.
        override val virtualFov get() = virtualFovDelegate.virtualFov

        companion object {
            /**
             * Lets callers write Mini4Camera(type, metadata, alertService) as if it were a public
             * constructor. The delegate parameters stay out of reach and always take their
             * defaults. The private constructor can be reached from inside the companion object,
             * so the call here resolves to it.
             */
            operator fun invoke(
                type: ComponentIndexType,
                metadata: Dji5Metadata,
                alertService: AlertService,
            ) = Mini4Camera(
                type,
                metadata,
                alertService,
            )
        }
    }
