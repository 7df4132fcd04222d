/*
 * Wraps a site's metadata as a DsrSite, forwarding the metadata properties through Kotlin
 * delegation and deriving the tactical flag and the geofence from them. Video link requests go to
 * a delegate built on the connection's hub connection.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.site

import com.sytenix.geometry.Geometry
import com.selbenex.pilotcore.model.hub.common.MagicVideoLinkClientDelegate
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotkit.model.hub.common.MagicVideoLink
import com.selbenex.pilotkit.model.hub.common.MagicVideoLinkClient
import com.selbenex.pilotkit.model.hub.dsr.client.metadata.DsrSiteMetadata
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import io.reactivex.rxjava3.core.Single

internal class BaseDsrSite(
    private val metadata: DsrSiteMetadata,
    connection: DsrHubConnection
) : DsrSite, DsrSiteMetadata by metadata, MagicVideoLinkClient {

    private val magicVideoLinkClientDelegate = MagicVideoLinkClientDelegate(connection.hubConnection)

    /**
     * Computed once at construction by an exact match of the id against TACTICAL_ID.
     */
    override val isTactical = metadata.id == TACTICAL_ID

    /**
     * Parsed on first access and then cached; a null geometry string gives null without parsing.
     */
    override val geofence: Geometry? by lazy { geometry?.let{ Geometry.fromJsonOrNull(it) } }

    override fun getMagicVideoLink(missionId: String): Single<MagicVideoLink> = magicVideoLinkClientDelegate.getMagicVideoLink(missionId)

    companion object {
        const val TACTICAL_ID = "tactical"
    }

}
