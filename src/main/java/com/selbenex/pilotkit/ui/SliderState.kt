/*
 * Holds a validated slider setup: an integer progression, a list of selected values and an error
 * flag. Instances come only from the from factories, which return null instead of building a state
 * that breaks their rules. Equality and hashing cover all three properties, so two setups with
 * equal parts count as the same state.
 */
package com.selbenex.pilotkit.ui

import com.selbenex.pilotkit.common.extension.span
import kotlin.ranges.IntProgression

class SliderState private constructor(
    val range: IntProgression,
    val values: List<Int>,
    val error: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SliderState) return false
        return (range == other.range) && (values == other.values) && (error == other.error)
    }

    /**
     * Mixes all three properties that equals compares, so equal states hash alike.
     */
    override fun hashCode(): Int {
        var result = range.hashCode() * 31
        result += values.hashCode() * 31
        result += error.hashCode() * 31
        return result
    }

    companion object {
        fun from(range: IntProgression, value: Int, error: Boolean = false): SliderState? {
            // Rejects steps below 1, a span shorter than one step, and a value that is not an
            // element of the progression, such as 3 in 0..10 with step 5.
            if (range.step < 1 || range.span < range.step || value !in range) return null
            return SliderState(range, listOf(value), error)
        }

        /**
         * Each value must rise by at least one step over the one before it. In 0..100 with step
         * 10, [20, 30] passes, but [30, 20] and [20, 20] return null, and an empty list passes.
         */
        fun from(range: IntProgression, values: List<Int>, error: Boolean = false): SliderState? {
            if (range.step < 1 || range.span < range.step) return null
            for (index in values.indices) {
                if (values[index] !in range) return null
                if (index != values.lastIndex) if ((values[index + 1] !in range) || ((values[index + 1] - values[index]) < range.step)) return null
            }
            // Copies the list, so later changes to the caller's list cannot alter this state.
            return SliderState(range, values.toList(), error)
        }
    }
}
