/*
 * Gives true whenever a DsrSite is present; SupportedCombiner returns none whenever its site flag
 * is true.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.functions.Function

internal object SupportedSitePresent : Function<Optional<DsrSite>, Boolean> {
    override fun apply(it: Optional<DsrSite>) = it.hasValue()
}
