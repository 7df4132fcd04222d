/*
 * Turns a Signal into true only when its level compares at or above Signal.Level.Two.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.selbenex.pilotkit.model.Signal
import io.reactivex.rxjava3.functions.Function

internal object CompassCalibrationStatusMapper : Function<Signal, Boolean> {
    override fun apply(it: Signal): Boolean = it.level >= Signal.Level.Two
}
