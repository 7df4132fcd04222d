/*
 * Converts a list of exposure compensations to a float array. Non-Step entries are dropped, and
 * each step is scaled by ten with half-to-even rounding, so 0.33 becomes 3.0.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import io.reactivex.rxjava3.functions.Function

internal object ExposureStepsToFloats :
    Function<List<ExposureCompensation>, FloatArray> {

    override fun apply(values: List<ExposureCompensation>): FloatArray =
        values.mapNotNull {
            (it as? ExposureCompensation.Step)
                ?.let { step -> Math.rint((step.value * 10).toDouble()).toFloat() }
        }.toFloatArray()
}
