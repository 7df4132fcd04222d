package com.selbenex.pilotkit.utils

/**
 * Determines whether [other] is from the same class as `this`.
 */
fun Any.classEquals(other: Any?): Boolean {
    if (this === other) return true
    // A null [other] always returns false here, because its class is null and never equals this
    // one.
    if (this.javaClass != other?.javaClass) return false
    return true
}
