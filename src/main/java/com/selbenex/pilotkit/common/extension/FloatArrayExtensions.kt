package com.selbenex.pilotkit.common.extension

/** @return the closest value in the array to the given target value. */
internal fun FloatArray.findClosestFloat(previous: Float?, target: Float): Float? {
    // Takes the neighbour in the direction of travel: rising from previous picks the next element
    // at or above target, otherwise at or below.
    return if (previous != null) {
        if (previous < target) nextGreatestFloat(target) else nextSmallestFloat(target)
    } else if (target >= 0.0f) nextGreatestFloat(target) else nextSmallestFloat(target)
}

/**
 * Requires an ascending array. Returns the smallest element not below target, or null if none
 * exists or the array is empty; [1, 3, 5] with 4 gives 5.
 */
internal fun FloatArray.nextGreatestFloat(target: Float): Float? {
    // Perform a binary search to find the insertion point for the value.
    var left = 0
    var right = lastIndex
    var closest: Float? = null
    while (left <= right) {
        // Computed this way so left + right cannot overflow.
        val mid = left + (right - left) / 2
        when (val current = get(mid)) {
            target -> return current
            in target..Float.POSITIVE_INFINITY -> {
                closest = minOf(closest ?: current, current)
                right = mid - 1
                continue
            }

            else -> {
                left = mid + 1
                continue
            }
        }
    }
    return closest
}

/**
 * Requires an ascending array. Returns the largest element not above target, or null if none
 * exists; [1, 3, 5] with 4 gives 3.
 */
internal fun FloatArray.nextSmallestFloat(target: Float): Float? {
    // Perform a binary search to find the insertion point for the value.
    var left = 0
    var right = lastIndex
    var closest: Float? = null
    while (left <= right) {
        val mid = left + (right - left) / 2
        when (val current = get(mid)) {
            target -> return current

            in Float.NEGATIVE_INFINITY..target -> {
                closest = maxOf(closest ?: current, current)
                left = mid + 1
                continue
            }

            else -> {
                right = mid - 1
                continue
            }
        }
    }
    return closest
}
