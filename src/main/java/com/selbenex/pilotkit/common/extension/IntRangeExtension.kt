package com.selbenex.pilotkit.common.extension

import kotlin.ranges.IntRange

/** Shrinks the receiver range so that it does not extend beyond the bounds of the [range] range. */
internal fun IntRange.coerceIn(range: IntRange) = when {
    // An empty bound leaves the receiver as is, since coercing into an empty range throws.
    first >= range.first && last <= range.last || range.isEmpty() -> this
    else -> first.coerceIn(range) .. last.coerceIn(range)
}

/** Shrinks the receiver range so that it does not exceed the [max] value. */
internal fun IntRange.coerceAtMost(max: Int) = IntRange(minOf(first, max), minOf(last, max))
