/*
 * Exposes a thermal camera as a DirectZoom by forwarding each call to the camera's thermal zoom
 * members.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

class ThermalDirectZoom(private val camera: ThermalCamera) : DirectZoom {
    /**
     * useFiner is ignored, so either value returns the same thermal set.
     */
    override fun getSupportedZoomFactors(useFiner: Boolean): Single<SortedSet<Float>> =
        camera.supportedThermalZoomFactors


    override fun setZoom(factor: Float): Completable = camera.setThermalZoomFactor(factor)

    /**
     * Read once at construction, so each access returns that same Observable.
     */
    override val zoomFactor: Observable<Float> = camera.thermalZoomFactor
}
