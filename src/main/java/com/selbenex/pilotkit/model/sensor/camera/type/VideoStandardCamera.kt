package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.VideoStandard

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Camera with a video standard feature.
 */
interface VideoStandardCamera {

    /**
     * Get the current [video standard][VideoStandard].
     */
    val videoStandard: Observable<VideoStandard>

    /**
     * Set the current [video standard][VideoStandard].
     */
    fun setVideoStandard(standard: VideoStandard): Completable
}
