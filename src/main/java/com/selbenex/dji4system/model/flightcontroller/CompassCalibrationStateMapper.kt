/*
 * Maps the SDK's compass calibration state onto the app's CompassCalibrationStatus, as an RxJava
 * map function applied to each emitted state.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus
import dji.common.flightcontroller.CompassCalibrationState
import io.reactivex.rxjava3.functions.Function

internal object CompassCalibrationStateMapper : Function<CompassCalibrationState, CompassCalibrationStatus> {
    override fun apply(t: CompassCalibrationState) =
        when (t) {
            CompassCalibrationState.HORIZONTAL -> CompassCalibrationStatus.CalibratingYaw
            CompassCalibrationState.VERTICAL -> CompassCalibrationStatus.CalibratingRoll
            CompassCalibrationState.SUCCESSFUL -> CompassCalibrationStatus.Calibrated
            CompassCalibrationState.FAILED -> CompassCalibrationStatus.Failed
            else -> CompassCalibrationStatus.None
        }
}
