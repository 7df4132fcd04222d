/*
 * A predicate that keeps only Optionals that hold a value.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

object DualPassHasValue : Predicate<Optional<Any>> {
    /**
     * This guards DualPassUnwrap, which fails with !! on an empty Optional.
     */
    override fun test(it: Optional<Any>): Boolean =
        it.hasValue()
}
