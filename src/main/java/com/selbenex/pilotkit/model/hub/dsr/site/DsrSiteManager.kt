package com.selbenex.pilotkit.model.hub.dsr.site

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * The contract for the site loader
 */
interface DsrSiteManager {
    /**
     * the active dsr site
     */
    val activeSite: DsrSite?

    /**
     * the active dsr site observable
     */
    val activeSiteOptional: Observable<Optional<DsrSite>>

    /**
     * A listing of sites available to the pilot of the user
     */
    val sites: Single<List<DsrSite>>

    /**
     * set the active DSR site
     * @param site the site to activate
     */
    fun setSite(site: DsrSite?)
}
