/*
 * Reduces an optional DSR site to a Boolean that is true when a site is present, using hasValue.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.functions.Function

object DsrSiteMapper : Function<Optional<out DsrSite>, Boolean> {
    override fun apply(t: Optional<out DsrSite>) = t.hasValue()
}
