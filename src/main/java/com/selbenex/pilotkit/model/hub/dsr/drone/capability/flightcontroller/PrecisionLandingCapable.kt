/*
 * Declares starting and cancelling a precision landing, plus separate Boolean streams for
 * precision landing and for landing.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PrecisionLandingCapable {
    fun precisionLand(): Completable
    fun cancelPrecisionLand(): Completable
    val isPrecisionLanding: Observable<Boolean>
    val isLanding: Observable<Boolean>
}
