package com.selbenex.pilotkit.common.extension

import java.util.SortedSet

/**
 * @param wrap If true, return the first element of the sorted set when no element is larger than the value, otherwise return the last.
 */
fun <T : Comparable<T>> SortedSet<T>.next(value: T, wrap: Boolean): T {
    var next: T? = find { it > value }
    if (next == null) {
        next = if (wrap) {
            // Wrap
            first()
        } else {
            last()
        }
    }
    return next
}

/**
 * Returns the largest element smaller than the value, or the first element if there is none.
 */
fun <T : Comparable<T>> SortedSet<T>.previous(value: T): T {
    return findLast { it < value } ?: first()
}
