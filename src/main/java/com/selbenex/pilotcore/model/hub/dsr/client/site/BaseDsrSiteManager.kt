/*
 * Fetches launch sites from the DSR hub and tracks the selected one in a relay that starts empty
 * and replays its latest value to new subscribers. Each read of sites sends a fresh request.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.site

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSiteManager
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

internal class BaseDsrSiteManager(
    private val connection: DsrHubConnection
) : DsrSiteManager, PilotCoreComponent {

    override val activeSiteOptional = BehaviorRelay.createDefault<Optional<DsrSite>>(Optional(null))

    override val sites: Single<List<DsrSite>> get() =
        connection.invoke(DsrMessage.SitesResponse::class.java, "GetLaunchSites", DsrMessage.SitesRequest)
            .map { when (it.error) {
                // Keeps only sites whose active flag is exactly true, so a null flag drops the
                // site; a response carrying an error yields an empty list rather than a failed
                // Single.
                null -> it.launchSites.filter { it.active == true }.map { BaseDsrSite(it, connection)  }
                else -> listOf()
            } }

    override val activeSite: DsrSite? get() = activeSiteOptional.value?.value

    override fun setSite(site: DsrSite?) {
        // Returns early when the site equals the current selection, so subscribers are not
        // notified again with the same value.
        if (activeSiteOptional.value?.value == site) return

        log.d("Setting active site to ${site?.name ?: null}")
        activeSiteOptional.accept(Optional(site))
    }


}
