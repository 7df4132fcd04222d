/*
 * Returns an Optional's value as Any, and a null value makes the !! assertion throw
 * NullPointerException.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Function

object ValueUnwrapper : Function<Optional<*>, Any> {

    override fun apply(it: Optional<*>) = it.value!!
}
