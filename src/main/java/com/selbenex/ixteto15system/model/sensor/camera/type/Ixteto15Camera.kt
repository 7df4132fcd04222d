/*
 * Declares the camera contract for the Ixteto15 system on top of the shared Camera and Destroyable
 * types. Settings that can change while observed (aspect ratios, storage state, video resolution)
 * are Observables. One-shot reads and the lists of supported values are Singles. Every change goes
 * through a setter that returns a Completable. Most settings pair a current value with a supported
 * list and a setter, such as videoFormat, supportedVideoFormats and setVideoFormat.
 */
package com.selbenex.ixteto15system.model.sensor.camera.type

import com.ixteto.common.camera.base.CameraPattern
import com.ixteto.common.camera.base.PhotoFormat
import com.ixteto.common.camera.media.PhotoAspectRatio
import com.ixteto.common.camera.media.VideoFormat
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.ranges.IntRange

interface Ixteto15Camera : Camera, Destroyable {
    val aspectRatio: Observable<AspectRatio>
    val photoAspectRatio: Observable<PhotoAspectRatio>
    val photoFormat: Single<PhotoFormat>
    /**
     * Narrows the inherited storage stream to Ixteto15StorageState, whose isFull and isReady flags
     * BaseControl.getSensorState reads.
     */
    override val storageState: Observable<Ixteto15StorageState>
    val supportedPhotoAspectRatios: Single<List<PhotoAspectRatio>>
    val supportedPhotoFormats: Single<List<PhotoFormat>>
    val supportedVideoFormats: Single<List<VideoFormat>>
    val supportedVideoResolutions: Single<List<VideoResolutionAndFps>>
    /**
     * Integer zoom scales; BaseControl sends the zoom factor times 100, so 1.5x is sent as 150.
     */
    val supportedZoomScales: Single<IntRange>
    val videoFormat: Single<VideoFormat>
    val videoResolution: Observable<VideoResolutionAndFps>
    val zoomScale: Single<Int>

    fun setCameraPattern(pattern: CameraPattern): Completable
    fun setPhotoAspectRatio(ratio: PhotoAspectRatio): Completable
    fun setPhotoFormat(format: PhotoFormat): Completable
    fun setStorageLocation(location: StorageLocation): Completable
    fun setVideoFormat(format: VideoFormat): Completable
    fun setVideoResolution(resolution: VideoResolutionAndFps): Completable
    fun setZoomScale(scale: Int): Completable
}
