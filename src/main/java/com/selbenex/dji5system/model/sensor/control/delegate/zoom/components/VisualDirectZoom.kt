/*
 * Exposes a zoom camera as a DirectZoom by forwarding each call to the camera, with the finer flag
 * passed through.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

class VisualDirectZoom(private val camera: ZoomCamera) : DirectZoom {
    override fun getSupportedZoomFactors(useFiner: Boolean): Single<SortedSet<Float>> =
        camera.getSupportedZoomFactors(useFiner)


    override fun setZoom(factor: Float): Completable = camera.setZoomFactor(factor)

    /**
     * Read from the camera once at construction, so each access returns that same Observable.
     */
    override val zoomFactor: Observable<Float> = camera.zoomFactor
}
