/*
 * Drives a thermal camera and a zoom camera as one zoom. Supported factors are those that both
 * cameras list, matched as exact Float values. The current factor comes from the thermal camera
 * only.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

class IntersectLinkZoom(
    private val zoom: ZoomCamera,
    private val thermal: ThermalCamera,
): DirectZoom {
    override val zoomFactor: Observable<Float> = thermal.thermalZoomFactor

    override fun getSupportedZoomFactors(useFiner: Boolean): Single<SortedSet<Float>> =
        Single.zip(thermal.supportedThermalZoomFactors, zoom.getSupportedZoomFactors(useFiner)) { thermalFactors, zoomFactors -> thermalFactors.intersect(zoomFactors).toSortedSet() }


    /**
     * concatArray subscribes in order, so the zoom camera is set only after the thermal set
     * completes, and never if the thermal set errors.
     */
    override fun setZoom(factor: Float): Completable = Completable.concatArray(
        thermal.setThermalZoomFactor(factor),
        zoom.setZoomFactor(factor)
    )
}
