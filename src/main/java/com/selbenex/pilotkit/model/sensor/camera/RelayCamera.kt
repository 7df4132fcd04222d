/*
 * Gives Camera implementations shared observable state: each property is backed by a protected
 * BehaviorRelay that subclasses feed with accept, while consumers see only an Observable. A new
 * subscriber gets the latest accepted value at once and then later ones; before any value is
 * accepted it receives nothing.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

abstract class RelayCamera : Camera {

    protected val cameraModeRelay = BehaviorRelay.create<CameraMode>()

    override val cameraMode: Observable<CameraMode>
        get() = cameraModeRelay

    // Serial Number
    protected val serialNumberRelay = BehaviorRelay.create<String>()

    override val serialNumber: Observable<String>
        get() = serialNumberRelay

    // Video Recording
    protected val isRecordingVideoRelay = BehaviorRelay.create<Int>()

    override val isRecordingVideo: Observable<Int> get() = isRecordingVideoRelay


    // Shooting Photo
    protected val isShootingPhotoRelay = BehaviorRelay.create<Boolean>()

    override val isShootingPhoto: Observable<Boolean> get() = isShootingPhotoRelay
}
