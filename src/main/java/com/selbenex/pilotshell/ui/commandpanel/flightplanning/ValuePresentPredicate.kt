/*
 * Filter test that passes only Optionals for which hasValue returns true.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Predicate

object ValuePresentPredicate : Predicate<Optional<*>> {

    override fun test(it: Optional<*>) = it.hasValue()
}
