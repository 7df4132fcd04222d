/*
 * Stops calibration on the given Compass each time the Completable is subscribed, then lets
 * StopCompassCalibrationCallback complete or fail the emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.error.DJIError
import dji.sdk.flightcontroller.Compass

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class StopCompassCalibrationSubscriber(
    private val tag: String,
    private val compass: Compass,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        compass.stopCalibration(StopCompassCalibrationCallback<DJIError>(emitter, tag))
    }
}
