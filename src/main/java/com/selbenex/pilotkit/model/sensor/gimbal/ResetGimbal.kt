/*
 * Adds to a gimbal a Completable attitude reset with a pitch flag.
 */
package com.selbenex.pilotkit.model.sensor.gimbal

import io.reactivex.rxjava3.core.Completable

interface ResetGimbal : Gimbal {
    fun resetAttitude(pitch: Boolean): Completable
}
