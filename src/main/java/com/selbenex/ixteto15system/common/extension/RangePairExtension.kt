/*
 * Converts a nullable numeric RangePair to an IntRange by calling toInt on both ends. A null pair
 * gives IntRange.EMPTY.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.RangePair

fun RangePair<out Number>?.toIntRange(): IntRange {
    return this?.let {
        valueFrom.toInt()..valueTo.toInt()
    } ?: IntRange.EMPTY
}
