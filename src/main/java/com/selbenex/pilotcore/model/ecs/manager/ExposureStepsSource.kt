/*
 * Emits the supported exposure steps of a control as scaled floats. For a ManualControl, each
 * emission of supportedExposureCompensations is mapped through ExposureStepsToFloats. Any other
 * control, or an empty Optional, yields a single empty array.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ExposureStepsSource :
    Function<Optional<out Control>, ObservableSource<out FloatArray>> {

    override fun apply(
        optional: Optional<out Control>
    ): ObservableSource<out FloatArray> {
        val control = optional
            .component1()

        return if (control is ManualControl) {
            control
                .supportedExposureCompensations
                .map(ExposureStepsToFloats)
        } else {
            Observable
                .just(FloatArray(0))
        }
    }
}
