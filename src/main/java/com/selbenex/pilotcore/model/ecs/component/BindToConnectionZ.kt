/*
 * Reads the z component of a Vector3d as a Double, for use as a mapping step.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.math.Vector3d

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionZ : Function<Vector3d, Double> {
    override fun apply(it: Vector3d) = it.z
}
