/*
 * Rounds to the nearest whole number, with ties going to even: 2.5 gives 2.0 and 3.5 gives 4.0.
 */
package com.selbenex.pilotcore.model.ecs.manager

import io.reactivex.rxjava3.functions.Function

internal object ZoomFactorRounder :
    Function<Float, Float> {

    override fun apply(
        factor: Float
    ): Float =
        Math.rint(factor.toDouble()).toFloat()
}
