/*
 * Extracts the yaw angle from an Attitude, turning attitude streams into yaw values.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.math.Attitude

import io.reactivex.rxjava3.functions.Function

internal object AttitudeYawMapper : Function<Attitude, Float> {
    override fun apply(it: Attitude) = it.yaw
}
