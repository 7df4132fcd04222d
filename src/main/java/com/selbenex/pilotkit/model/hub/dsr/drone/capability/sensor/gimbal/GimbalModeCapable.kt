/*
 * Streams the active GimbalMode and switches modes through setGimbalMode, whose Completable
 * signals completion or failure.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.gimbal

import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface GimbalModeCapable {
    val activeGimbalMode: Observable<GimbalMode>

    fun setGimbalMode(mode: GimbalMode): Completable
}
