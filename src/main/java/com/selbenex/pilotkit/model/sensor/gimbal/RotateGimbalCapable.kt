/*
 * Declares gimbal rotation by command, by degrees per second, or by speed with zoom, plus a stop
 * call.
 */
package com.selbenex.pilotkit.model.sensor.gimbal

import io.reactivex.rxjava3.core.Completable

interface RotateGimbalCapable {
    /**
     * Speed rotation is reported off by default, and both speed calls default to a Completable
     * that completes at once without doing anything.
     */
    val rotateBySpeedCapable: Boolean get() = false

    fun rotateGimbal(command: RotateGimbalCommand): Completable
    fun rotateGimbalByDegreesPerSecond(yawSpeed: Double, pitchSpeed: Double): Completable = Completable.complete()
    fun rotateGimbalBySpeed(yawSpeed: Double, pitchSpeed: Double, zoomFactor: Float): Completable = Completable.complete()

    fun stopRotateGimbal(): Completable
}
