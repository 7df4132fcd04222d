/*
 * Reads the yaw angle from an Attitude as a Float, for use as a mapping step.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.math.Attitude

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionYaw : Function<Attitude, Float> {
    override fun apply(it: Attitude) = it.yaw
}
