/*
 * Returns true if any per-button flag is true, and false for an empty array; every element must be
 * a Boolean.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Function

private object GenericAccessoryAnyUnlockHeld : Function<Array<Any>, Boolean> {
    override fun apply(
        unlockHeldByButton: Array<Any>
    ): Boolean = unlockHeldByButton.any { it as Boolean }
}
