/*
 * Unwraps an Optional to the value it holds.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

object ParallelSearchModeUnwrap : Function<Optional<Any>, Any> {
    /**
     * Throws NullPointerException on an empty Optional, so filter with ParallelSearchModeHasValue
     * first.
     */
    override fun apply(it: Optional<Any>): Any =
        it.value!!
}
