/*
 * Connects the remote controller's record and shutter buttons to camera actions through the base
 * binding. Each button stream is buffered into overlapping pairs of consecutive values. The two
 * overrides read the sensor state once and act only when the camera is idle in the other mode.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.control.BaseMediaButtonBinding
import com.selbenex.pilotkit.model.ui.SensorState

import dji.sdk.keyvalue.key.RemoteControllerKey

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

// Button presses are detected as a transition from released (false) to pressed (true)
class MatriceMediaButtonBinding(
    camera: Camera,
    private val sensorState: Observable<SensorState>
) : BaseMediaButtonBinding(
    camera,
    sensorState,
    RemoteControllerKey.KeyRecordButtonDown.observe().buffer(2, 1).filter { it[0] == false && it[1] == true },
    RemoteControllerKey.KeyShutterButtonDown.observe().buffer(2, 1).filter { it[0] == false && it[1] == true }
) {
    // take(1) reads a single state snapshot so that one press produces one action.
    override fun takePhoto(): Completable = sensorState.take(1).flatMapCompletable { sensorState ->
        if (sensorState is SensorState.Video.Idle) {
            switchAndTakePhoto()
        } else {
            // Any state other than video idle, such as Photo.Idle, completes without doing
            // anything.
            Completable.complete()
        }
    }

    override fun recordVideo(): Completable = sensorState.take(1).flatMapCompletable { sensorState ->
        if (sensorState is SensorState.Photo.Idle) {
            switchAndRecordVideo()
        } else {
            // This path is hit, for example, while a video is recording.
            Completable.complete()
        }
    }
}
