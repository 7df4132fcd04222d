/*
 * Models ISO as automatic, fixed, or a discrete numeric value, with one ordering across all three
 * kinds.
 */
package com.selbenex.pilotkit.model.sensor.camera

sealed class Iso : Comparable<Iso> {
                 object Auto : Iso()
                 object Fixed : Iso()
    data class Discrete(val value: Int) : Iso()

    /**
     * Discrete values compare numerically and same-kind objects are equal; otherwise Fixed ranks
     * lowest and Auto highest, so sorting gives Fixed, then discrete values ascending, then Auto.
     */
    override fun compareTo(other: Iso): Int {
        return if (this is Discrete && other is Discrete) {
            this.value.compareTo(other.value)
        } else if (this == Auto && other == Auto) {
            0
        } else if (this == Fixed && other == Fixed) {
            0
        } else {
            if (this == Auto) {
                Int.MAX_VALUE
            } else if (this == Fixed || other == Auto) {
                Int.MIN_VALUE
            } else {
                Int.MAX_VALUE
            }
        }
    }
}
