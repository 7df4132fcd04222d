/*
 * Reduces an optional DSR site to a presence flag, so later logic receives a plain Boolean rather
 * than the site itself.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.functions.Function

object DsrSiteHasValueSelector : Function<Optional<DsrSite>, Boolean> {
    override fun apply(t: Optional<DsrSite>): Boolean {
        return t.hasValue()
    }
}
