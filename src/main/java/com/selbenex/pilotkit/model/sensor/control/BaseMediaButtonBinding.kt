/*
 * Subscribes at construction to record and take events. For each event it reads the current sensor
 * state once and either acts directly, switches mode and then acts, or ignores the event. Errors
 * from an action are swallowed, so both event streams keep running until destroy disposes them.
 */
package com.selbenex.pilotkit.model.sensor.control

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.ui.SensorState

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

/**
 * Binds record and take events to [Camera] actions,
 * switching the camera mode first when needed.
 */
open class BaseMediaButtonBinding(
        private val camera: Camera,
        private val sensorState: Observable<SensorState>,
        onRecord: Observable<out Any>,
        onTake: Observable<out Any>
) : Destroyable {

    private companion object {
        @Deprecated("Model classes should not declare UI delays")
        const val DELAY_MS = 500L
    }

    /**
     * Runs strictly in order: the mode change completes, then the fixed delay passes, then
     * recording starts. An error in the mode change skips recording.
     */
    protected fun switchAndRecordVideo(): Completable = Completable.concatArray(
            camera
                    .setCameraMode(CameraMode.RecordVideo)
                    .delay(DELAY_MS, TimeUnit.MILLISECONDS),
            camera
                    .recordVideo()
    )

    protected fun switchAndTakePhoto(): Completable = Completable.concatArray(
            camera
                    .setCameraMode(CameraMode.ShootPhoto)
                    .delay(DELAY_MS, TimeUnit.MILLISECONDS),
            camera
                    .takePhoto()
    )

    /**
     * Photo idle switches to video and records, video idle records, and recording stops. Any other
     * state ignores the press, and only the first emitted state is used.
     */
    protected open fun recordVideo(): Completable =
            sensorState
                    .take(1)
                    .flatMapCompletable {
                        when (it) {
                            is SensorState.Photo.Idle -> switchAndRecordVideo()
                            is SensorState.Video.Idle -> camera.recordVideo()
                            is SensorState.Video.Recording -> camera.stopVideo()
                            else -> Completable.complete()
                        }
                    }

    /**
     * Photo idle shoots directly and video idle switches to photo first. Other states, including
     * recording, ignore the press.
     */
    protected open fun takePhoto(): Completable =
            sensorState
                    .take(1)
                    .flatMapCompletable {
                        when (it) {
                            is SensorState.Photo.Idle -> camera.takePhoto()
                            is SensorState.Video.Idle -> switchAndTakePhoto()
                            else -> Completable.complete()
                        }
                    }

    override fun destroy() = rxDisposable.dispose()

    /**
     * flatMapCompletable runs actions concurrently, so a second event can start before the first
     * finishes. onErrorComplete keeps a failed action from ending the stream.
     */
    private val rxDisposable = CompositeDisposable(
            onRecord
                    .flatMapCompletable { recordVideo().onErrorComplete() }
                    .subscribe(),
            onTake
                    .flatMapCompletable { takePhoto().onErrorComplete() }
                    .subscribe()
    )
}
