package com.selbenex.pilotkit.common.extension

/**
 * Removes all entries from a Mutable Map that match the specified predicate
 */
inline fun <K, V> MutableMap<K, V>.removeWhere(predicate: (K, V) -> Boolean) {
    with(iterator()) {
        while (hasNext()) {
            val entry = next()
            if (predicate(entry.key, entry.value)) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the map while iterating would raise.
                remove()
            }
        }
    }
}
