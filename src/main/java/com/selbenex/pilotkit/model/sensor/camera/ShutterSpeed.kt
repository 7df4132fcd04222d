/*
 * Wraps a shutter speed string and orders instances by its numeric value, so "1/100" sorts below
 * "1/50".
 */
package com.selbenex.pilotkit.model.sensor.camera

data class ShutterSpeed(
    val value: String,
) : Comparable<ShutterSpeed> {

    /**
     * Parsed once at construction, so a malformed string throws here; being outside the
     * constructor, it is ignored by equals, so "1/2" and "0.5" compare as 0 yet are unequal.
     */
    private val actual = value.toActual()

    companion object {
        val Auto: ShutterSpeed = ShutterSpeed("666")
    }

    override fun compareTo(other: ShutterSpeed): Int = actual.compareTo(other.actual)

    override fun toString(): String = value

    // Accepts either a plain number or a fraction such as "1/100"
    private fun String.toActual(): Float {
        val split = this.split('/')
        return when (split.size) {
            1 -> split[0].toFloat()
            2 -> split[0].toFloat() / split[1].toFloat()
            else -> throw IllegalArgumentException()
        }
    }
}
