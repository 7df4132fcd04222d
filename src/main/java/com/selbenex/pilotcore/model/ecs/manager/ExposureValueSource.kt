/*
 * Emits the current exposure compensation of a control as a scaled float. For a ManualControl,
 * each exposureCompensation emission goes through ExposureStepValue. Any other control, or an
 * empty Optional, yields one NaN, which matches what ExposureStepValue returns for non-Step
 * values.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ExposureValueSource :
    Function<Optional<out Control>, ObservableSource<out Float>> {

    override fun apply(
        optional: Optional<out Control>
    ): ObservableSource<out Float> {
        val control = optional
            .component1()

        return if (control is ManualControl) {
            control
                .exposureCompensation
                .map(ExposureStepValue)
        } else {
            Observable
                .just(Float.NaN)
        }
    }
}
