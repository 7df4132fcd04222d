/*
 * Wraps another zoom and clamps each requested factor into the wrapped zoom's coarse supported
 * range; reads pass through unchanged.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

class LimitedDirectZoom(private val delegate: DirectZoom): DirectZoom {
    /**
     * For supported {1, 2, 4, 8}, a request of 12 sets 8 and a request of 0.5 sets 1; an empty set
     * makes first() throw, so the Completable errors.
     */
    override fun setZoom(factor: Float): Completable = delegate
        .getSupportedZoomFactors(false)
        .flatMapCompletable { delegate.setZoom(factor.coerceIn(it.first(), it.last())) }

    override fun getSupportedZoomFactors(useFiner: Boolean): Single<SortedSet<Float>> =
        delegate.getSupportedZoomFactors(useFiner)

    override val zoomFactor: Observable<Float> get() = delegate.zoomFactor
}
