/*
 * Describes a camera whose supported video resolution and frame rate pairs and its current pair
 * are observed, with a setter returning a Completable.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface VideoResolutionCamera {
    val supportedVideoResolutions: Observable<List<VideoResolutionFrameRate>>

    val videoResolution: Observable<VideoResolutionFrameRate>

    fun setVideoResolution(value: VideoResolutionFrameRate): Completable
}
