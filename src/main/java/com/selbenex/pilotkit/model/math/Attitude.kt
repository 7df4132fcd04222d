/*
 * Holds pitch, roll and yaw as Floats; the secondary constructor narrows Doubles.
 */
package com.selbenex.pilotkit.model.math

data class Attitude(val pitch: Float, val roll: Float, val yaw: Float) {
    constructor(pitch: Double, roll: Double, yaw: Double)
            : this(pitch.toFloat(), roll.toFloat(), yaw.toFloat())

}
