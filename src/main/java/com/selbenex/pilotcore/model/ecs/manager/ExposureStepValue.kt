/*
 * Converts an optional exposure compensation to a float scaled by ten and rounded half-to-even, so
 * a Step of 0.25 gives 2.5 and then 2.0. Empty or non-Step input gives NaN.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import io.reactivex.rxjava3.functions.Function

internal object ExposureStepValue :
    Function<Optional<out ExposureCompensation>, Float> {

    override fun apply(
        optional: Optional<out ExposureCompensation>
    ): Float =
        optional
            .component1()
            ?.let { (it as? ExposureCompensation.Step)?.value }
            ?.let { Math.rint((it * 10).toDouble()).toFloat() }
            ?: Float.NaN
}
