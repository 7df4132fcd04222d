/*
 * Wraps each WindSpeed reading in a DsrWindSpeed through its single-argument constructor, with no
 * other change, as an RxJava mapping function.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.flightcontroller.DsrWindSpeed
import com.selbenex.pilotkit.model.flightcontroller.WindSpeed

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionDsrWindSpeed : Function<WindSpeed, DsrWindSpeed> {
    override fun apply(
        it: WindSpeed
    ) = DsrWindSpeed(it)
}
