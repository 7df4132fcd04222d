/*
 * Truncates a Float speed toward zero, so 12.9 becomes 12.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import io.reactivex.rxjava3.functions.Function

internal object MaxSpeedMapper : Function<Float, Int> {
    override fun apply(t: Float): Int = t.toInt()
}
