/*
 * Defines a zoom that reports its supported factors, streams its current factor and sets a factor
 * directly.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

interface DirectZoom {
    fun getSupportedZoomFactors(useFiner: Boolean): Single<SortedSet<Float>>
    val zoomFactor: Observable<Float>
    fun setZoom(factor: Float): Completable
}
