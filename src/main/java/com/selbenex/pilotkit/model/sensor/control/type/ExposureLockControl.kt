/*
 * Streams whether exposure is locked and sets the lock, with the change reported by a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ExposureLockControl {
    val isExposureLocked: Observable<Boolean>

    fun setExposureLocked(locked: Boolean): Completable
}
