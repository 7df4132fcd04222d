package com.selbenex.pilotkit.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Exposes whether the mechanical shutter is enabled as a stream, with a Completable setter to
 * switch it.
 */
interface MechanicalShutterCamera {
    val isMechanicalShutterEnabled: Observable<Boolean>
    fun setMechanicalShutterEnabled(enabled: Boolean): Completable
}
