/*
 * Maps an Altitude to an Optional of its msl as a Float, wrapping a null msl instead of failing.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Altitude

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionMslFloat : Function<Altitude, Optional<Float>> {
    override fun apply(it: Altitude) = Optional(it.msl?.float)
}
