/*
 * Turns compass calibration state updates into an Observable that many subscribers can listen to
 * at once.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus

import dji.common.flightcontroller.CompassCalibrationState
import dji.sdk.flightcontroller.Compass

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

import java.util.concurrent.ConcurrentHashMap

/**
 * Callbacks of every live subscriber; a concurrent set lets subscriptions add and cancellations
 * remove while an update is being fanned out.
 */
private val callbacks = ConcurrentHashMap.newKeySet<CompassCalibrationState.Callback>()

fun Compass.observe(scheduler: Scheduler? = null): Observable<CompassCalibrationState> {
    return Observable.create<CompassCalibrationState> { emitter ->
        val callback = CompassCalibrationState.Callback { state -> emitter.onNext(state) }
        // Cancelling only drops this subscriber's callback from the set; the callback installed on
        // the compass stays in place.
        emitter.setCancellable { callbacks.remove(callback) }
        callbacks.add(callback)
        // The compass holds a single callback, so fan each update out to all subscribers
        this.setCalibrationStateCallback { state ->
            callbacks.forEach { it.onUpdate(state) }
        }
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
}

/**
 * Horizontal and vertical rotation steps map to yaw and roll calibration; any state other than
 * the listed ones, NOT_CALIBRATING and UNKNOWN included, reads as None.
 */
internal fun CompassCalibrationState.toCompassCalibrationStatus(): CompassCalibrationStatus = when (this) {
    CompassCalibrationState.HORIZONTAL -> CompassCalibrationStatus.CalibratingYaw
    CompassCalibrationState.VERTICAL -> CompassCalibrationStatus.CalibratingRoll
    CompassCalibrationState.SUCCESSFUL -> CompassCalibrationStatus.Calibrated
    CompassCalibrationState.FAILED -> CompassCalibrationStatus.Failed
    else -> CompassCalibrationStatus.None
}
