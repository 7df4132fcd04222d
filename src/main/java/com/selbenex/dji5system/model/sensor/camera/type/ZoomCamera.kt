/*
 * Describes a zoomable camera whose supported factors are fetched once per call, optionally
 * finer-grained, along with an observed zoom factor and a setter.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

interface ZoomCamera {
    fun getSupportedZoomFactors(finer: Boolean): Single<SortedSet<Float>>

    val zoomFactor: Observable<Float>

    fun setZoomFactor(factor: Float): Completable
}
