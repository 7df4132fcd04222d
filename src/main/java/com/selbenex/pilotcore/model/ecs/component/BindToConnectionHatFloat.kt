/*
 * Maps an Altitude to an Optional of its hat as a Float. A null hat is wrapped rather than
 * dropped.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Altitude

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionHatFloat : Function<Altitude, Optional<Float>> {
    override fun apply(it: Altitude) = Optional(it.hat?.float)
}
