package com.selbenex.pilotkit.model.math

import kotlin.math.sqrt

data class Vector3d(val x: Double, val y: Double, val z: Double) {

    /**
     * Length of the vector, its distance from the origin.
     */
    fun distance() = sqrt(x * x + y * y + z * z)
}
