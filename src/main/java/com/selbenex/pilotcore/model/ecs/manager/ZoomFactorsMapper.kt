/*
 * Maps an optional control to a stream of its supported zoom factors as arrays, with
 * SortedFloatsToArray converting each emitted set.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.control.type.Control
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ZoomFactorsMapper : Function<Optional<out Control>, ObservableSource<out Array<Float>>> {
    override fun apply(it: Optional<out Control>): ObservableSource<out Array<Float>> {
        val (control) = it
        // If the control is absent, is not ZoomCapable, or has null supportedZoomFactors, the
        // result is a single empty array, so subscribers still receive a value.
        return (control as? ZoomCapable)
                ?.supportedZoomFactors
                ?.map(SortedFloatsToArray)
                ?: Observable.just(emptyArray<Float>())
    }
}
