/*
 * Models exposure compensation as either a fixed setting or a numeric step, and gives the two
 * kinds one shared ordering; asFloat returns null for Fixed.
 */
package com.selbenex.pilotkit.model.sensor.camera

sealed class ExposureCompensation : Comparable<ExposureCompensation> {
                                  object Fixed : ExposureCompensation()
    data class Step(val value: Float) : ExposureCompensation()

    fun asFloat(): Float? = (this as? Step)?.value

    /**
     * Steps compare by value, and Fixed equals Fixed but ranks above every Step, so a sorted list
     * ends with Fixed.
     */
    override fun compareTo(other: ExposureCompensation): Int {
        return if (this is Step && other is Step) {
            this.value.compareTo(other.value)
        } else if (this == Fixed && other == Fixed) {
            return 0
        } else {
            if (this == Fixed) {
                return Int.MAX_VALUE
            } else {
                return Int.MIN_VALUE
            }
        }
    }
}
