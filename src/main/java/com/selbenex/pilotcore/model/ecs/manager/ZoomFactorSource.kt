/*
 * Maps an optional control to its zoom factor stream, passing each value through
 * ZoomFactorRounder. A control that is not ZoomCapable, an empty Optional or a null zoomFactor
 * yields a single 0.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.control.type.Control
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Zoom factor rounded to full number.
 */
internal object ZoomFactorSource :
    Function<Optional<out Control>, ObservableSource<out Float>> {

    override fun apply(
        optional: Optional<out Control>
    ): ObservableSource<out Float> =
        (optional.component1() as? ZoomCapable)
            ?.zoomFactor
            ?.map(ZoomFactorRounder)
            ?: Observable.just(0F)
}
