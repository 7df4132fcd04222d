/*
 * Lets callers watch the camera's current denoise level as a stream and change it through a
 * Completable.
 */
package com.selbenex.dji5system.model.sensor.control.type

import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface NightDenoiseControl {
    val denoiseLevel: Observable<CameraDenoiseLevel>

    fun setDenoiseLevel(level: CameraDenoiseLevel): Completable
}
