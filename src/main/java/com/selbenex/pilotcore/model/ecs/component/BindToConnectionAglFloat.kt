/*
 * Reads the agl part of an Altitude as a Float, for use as an RxJava map step.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.math.Altitude

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionAglFloat : Function<Altitude, Float> {
    override fun apply(it: Altitude) = it.agl.float
}
