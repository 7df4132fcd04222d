/*
 * Exposes front and rear arm LED on/off states as Observable streams, each with a setter whose
 * Completable reports when the change finishes.
 */
package com.selbenex.pilotkit.model.flightcontroller.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ArmLedFlightController {
    val isFrontLedEnabled: Observable<Boolean>
    fun setFrontLedEnabled(enabled: Boolean): Completable

    val isRearLedEnabled: Observable<Boolean>
    fun setRearLedEnabled(enabled: Boolean): Completable
}
