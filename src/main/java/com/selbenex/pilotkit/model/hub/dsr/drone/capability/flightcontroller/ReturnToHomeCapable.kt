/*
 * Declares executing and cancelling return to home, plus setting and observing its altitude and
 * observing the supported altitude range.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import kotlin.ranges.IntRange

interface ReturnToHomeCapable {
    fun executeRth(): Completable
    fun cancelRth(): Completable
    fun setRthAltitude(altitude: Int): Completable
    val rthAltitude: Observable<Int>
    val supportedRthAltitudes: Observable<IntRange>
}
