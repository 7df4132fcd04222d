/*
 * Reports and changes the drone's recording encode format as a VideoStandard. The drone's format
 * is read once and cached. After each successful write the chosen standard is kept in a relay, and
 * videoStandard emits that value in place of the initial read.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.VideoStandard
import com.selbenex.pilotkit.model.sensor.camera.type.VideoStandardCamera
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

internal class VideoStandardCameraDelegate(
    private val drone: IIxtetoDroneDevice,
) : VideoStandardCamera {
    private val currentStandard = BehaviorRelay.createDefault<Optional<VideoStandard>>(Optional())
    /**
     * Each drone enum value maps to the standard of the same name.
     */
    private val initialStandard = drone.get(CameraKey.keyRecordFileEncodeFormat).map {
        when (it) {
            VideoCompressStandardEnum.UNKNOWN -> VideoStandard.Unknown
            VideoCompressStandardEnum.H264 -> VideoStandard.H264
            VideoCompressStandardEnum.H265 -> VideoStandard.H265
        }
    }.cache().toObservable()

    /**
     * Emits nothing until the cached initial read has emitted, and errors if that read fails.
     */
    override val videoStandard = Observable.combineLatest(
        currentStandard, initialStandard,
        BiFunction<Optional<VideoStandard>, VideoStandard, VideoStandard> { optionalStandard, initialStandard ->
            optionalStandard.component1() ?: initialStandard
        }
    )

    override fun setVideoStandard(standard: VideoStandard): Completable {
        return when (standard) {
            // Unknown cannot be written, so the call fails with IllegalArgumentException and
            // nothing is sent to the drone.
            VideoStandard.Unknown -> Completable.error(IllegalArgumentException())
            VideoStandard.H264 -> drone.set(VideoCompressStandardEnum.H264, CameraKey.keyRecordFileEncodeFormat)
            VideoStandard.H265 -> drone.set(VideoCompressStandardEnum.H265, CameraKey.keyRecordFileEncodeFormat)
        }.doOnComplete {
            // Runs only on successful completion. Errors, including the Unknown case, leave the
            // reported standard unchanged.
            currentStandard.accept(Optional(standard))
        }
    }
}
