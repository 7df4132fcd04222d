/*
 * Describes a compass whose calibration can be started and stopped while its progress streams as
 * CompassCalibrationStatus values.
 */
package com.selbenex.pilotkit.model.compass

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface CalibratableCompass {

    val compassCalibrationStatus: Observable<CompassCalibrationStatus>

    fun startCompassCalibration(): Completable

    fun stopCompassCalibration(): Completable

    /**
     * Emits true once unless an implementer overrides it.
     */
    val isCompassCalibrationCancelable: Observable<Boolean>
        get() = Observable.just(true)
}
