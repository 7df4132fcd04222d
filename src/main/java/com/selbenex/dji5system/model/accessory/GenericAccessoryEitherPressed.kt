/*
 * Lets a pair of pressed flags through unless both flags are false.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Predicate

private object GenericAccessoryEitherPressed : Predicate<Pair<Boolean, Boolean>> {
    override fun test(pressed: Pair<Boolean, Boolean>): Boolean = pressed.first || pressed.second
}
