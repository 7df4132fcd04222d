/*
 * Predicate that passes only Optionals holding a value; it guards the unwrap in
 * AltitudeValueMapper in the altitude stream.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

internal object AltitudeValuePredicate : Predicate<Optional<out Float>> {

    override fun test(optional: Optional<out Float>): Boolean {

        return optional.hasValue()

    }

}
