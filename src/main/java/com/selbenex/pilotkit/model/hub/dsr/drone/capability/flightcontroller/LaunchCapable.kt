/*
 * Declares starting and stopping takeoff and landing as Completables, with an optional takeoff
 * target altitude, and a stream of takeoff Agl values.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.math.Agl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface LaunchCapable {
    fun startTakeoff(targetAltitude: Float? = null): Completable
    fun stopTakeoff(): Completable
    fun startLanding(): Completable
    fun stopLanding(): Completable
    val takeoffAgl: Observable<Agl>

}
