/*
 * Maps the camera's video pre-record settings to Prerecord values and back, and reports recording
 * time while recording. Reads combine the record plan with the pre-record duration, following the
 * duration only while the plan is PRE_RECORD. Writes set the plan first and then, after a delay,
 * the duration, in strict order.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.sensor.Prerecord
import com.selbenex.dji5system.model.sensor.camera.type.PrerecordCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.VideoPreRecordDuration
import dji.sdk.keyvalue.value.camera.VideoPreRecordDurationInfo
import dji.sdk.keyvalue.value.camera.VideoRecordPlan
import dji.sdk.keyvalue.value.camera.VideoRecordPlanInfo
import dji.sdk.keyvalue.value.camera.VideoRecordingState
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class PrerecordCameraDelegate(private val type: ComponentIndexType) : PrerecordCamera {

    /**
     * combineLatest emits only once both keys have produced a value, then re-emits whenever either
     * changes.
     */
    private val recordingVideo = Observable.combineLatest(
            CameraKey.KeyVideoRecordingStatus.observe(type),
            CameraKey.KeyRecordingTime.observe(type)
    ) { status, recordingTime ->
        if (status.state == VideoRecordingState.RECORDING) {
            // Any state other than RECORDING yields -1, so subscribers can tell recording from
            // idle with one Int.
            recordingTime
        } else {
            -1
        }
    }

    private val prerecordObservable: Observable<Prerecord> = CameraKey.KeyVideoRecordPlan.observe(type)
            .switchMap {
                when (it.plan) {
                    VideoRecordPlan.PRE_RECORD -> {
                        CameraKey.KeyVideoPreRecordDuration.observe(type)
                                .map { info ->
                                    when (info.duration) {
                                        VideoPreRecordDuration.DURATION_10_SEC -> Prerecord.TenSeconds
                                        VideoPreRecordDuration.DURATION_15_SEC -> Prerecord.FifteenSeconds
                                        // Durations other than 10, 15 and 30 seconds are reported
                                        // as None.
                                        VideoPreRecordDuration.DURATION_30_SEC -> Prerecord.ThirtySeconds
                                        else -> Prerecord.None
                                    }
                                }
                    }
                    else -> Observable.just(Prerecord.None)
                }
            }

    override val isRecordingVideo: Observable<Int> get() = recordingVideo

    override val prerecord: Observable<Prerecord> get() = prerecordObservable

    override fun setPrerecord(prerecord: Prerecord): Completable {
        // None has no duration, so for it only the record plan is written.
        val prerecordDuration: VideoPreRecordDuration? = when (prerecord) {
            Prerecord.None -> null
            Prerecord.TenSeconds -> VideoPreRecordDuration.DURATION_10_SEC
            Prerecord.FifteenSeconds -> VideoPreRecordDuration.DURATION_15_SEC
            Prerecord.ThirtySeconds -> VideoPreRecordDuration.DURATION_30_SEC
        }

        val recordPlan = when (prerecord) {
            Prerecord.None -> VideoRecordPlan.DEFAULT
            else -> VideoRecordPlan.PRE_RECORD
        }

        // List order is the write order: the plan set is always first, and the duration set is
        // added only when a duration exists. Example: ThirtySeconds sets plan PRE_RECORD, waits 2
        // s, then sets DURATION_30_SEC; None only sets plan DEFAULT.
        return mutableListOf<Completable>().apply {
            add(CameraKey.KeyVideoRecordPlan.set(VideoRecordPlanInfo(recordPlan), type))
            prerecordDuration?.let {
                val duration = CameraKey.KeyVideoPreRecordDuration.set(VideoPreRecordDurationInfo(it), type)
                        // set KeyVideoRecordPlan to PRE_RECORD mode before setting KeyVideoPreRecordDuration
                        .delaySubscription(2L, TimeUnit.SECONDS)
                add(duration)
            }
        }
                .let {
                    // concat subscribes each set after the previous one completes and stops at the
                    // first error, so the duration is not written if the plan write fails.
                    Completable.concat(it)
                }
    }
}
