/*
 * Extends SmoothZoomControl with a stream of supported zoom factors, each emission a SortedSet of
 * Float values, plus a Completable setter for one factor.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control

import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.SortedSet

interface ZoomCapable : SmoothZoomControl {
    val supportedZoomFactors: Observable<out SortedSet<Float>>
    fun setZoomFactor(factor: Float): Completable
}
