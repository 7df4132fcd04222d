/*
 * Anything that applies a DSR site's policy, finishing by completing or erroring.
 */
package com.selbenex.pilotkit.model.ecs.aircraft

import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.core.Completable

interface EcsSiteAware {
    fun applySitePolicy(site: DsrSite): Completable
}
