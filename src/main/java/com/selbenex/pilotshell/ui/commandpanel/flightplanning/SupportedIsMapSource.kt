/*
 * Gives true when the config's primary view source is a ViewSource.Map, matching the map flag that
 * SupportedCombiner needs to be true.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig

import io.reactivex.rxjava3.functions.Function

internal object SupportedIsMapSource : Function<ViewSourceConfig, Boolean> {
    override fun apply(it: ViewSourceConfig) = it.primary is ViewSource.Map
}
