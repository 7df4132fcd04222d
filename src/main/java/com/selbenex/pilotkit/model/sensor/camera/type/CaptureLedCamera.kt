/*
 * Exposes the capture LED state as a stream, plus a Completable setter to change it.
 */
package com.selbenex.pilotkit.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface CaptureLedCamera {
    val isCaptureLedEnabled: Observable<Boolean>
    fun setCaptureLedEnabled(enabled: Boolean): Completable
}
