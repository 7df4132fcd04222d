/*
 * Unwraps a Float Optional. The non-null assertion throws on an empty Optional, so this must run
 * only after a filter such as AltitudeValuePredicate.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object AltitudeValueMapper : Function<Optional<out Float>, Float> {

    override fun apply(optional: Optional<out Float>): Float {

        return optional.value!!

    }

}
