/*
 * Defines the base camera contract: fixed identity values, live state as RxJava streams, and
 * commands that each return a Completable to report when the camera finishes or fails.
 */
package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Camera {

    val index: Int
    val name: String
    val shortName: String

    val serialNumber: Observable<String>

    val cameraMode: Observable<CameraMode>
    /**
     * The out projection lets an implementation expose a stream of any StorageState subtype.
     */
    val storageState: Observable<out StorageState>

    val isShootingPhoto: Observable<Boolean>
    val isRecordingVideo: Observable<Int>

    fun setCameraMode(mode: CameraMode): Completable

    fun takePhoto(): Completable

    fun recordVideo(): Completable

    fun stopVideo(): Completable

    fun formatStorage(): Completable
}
