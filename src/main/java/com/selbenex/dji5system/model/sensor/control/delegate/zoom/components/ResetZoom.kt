/*
 * Sets the zoom to the smallest factor in the coarse supported set, which is fetched again on each
 * reset.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import io.reactivex.rxjava3.core.Completable

class ResetZoom(private val directZoom: DirectZoom) {
    fun resetZoom(): Completable = directZoom
        .getSupportedZoomFactors(false)
        .flatMapCompletable { directZoom.setZoom(it.first()) }
}
