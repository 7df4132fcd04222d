/*
 * Decides whether the current location is near home. It unwraps the home value from its Optional
 * and leaves the distance rule itself to nearTo.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.functions.BiFunction

object NearHomeChecker : BiFunction<Location, Optional<Location>, Boolean> {
    override fun apply(t1: Location, t2: Optional<Location>): Boolean {
        val (home) = t2
        return t1.nearTo(home)
    }
}
