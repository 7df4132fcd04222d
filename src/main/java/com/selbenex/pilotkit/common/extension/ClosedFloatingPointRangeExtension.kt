/*
 * Checks whether two double ranges overlap; the comparisons are strict, so ranges that only touch
 * at an endpoint, such as 0..1 and 1..2, do not count.
 */
package com.selbenex.pilotkit.common.extension

import kotlin.ranges.ClosedFloatingPointRange

infix fun ClosedFloatingPointRange<Double>.overlaps(other: ClosedFloatingPointRange<Double>): Boolean {
    return this.start < other.endInclusive && this.endInclusive > other.start
}
