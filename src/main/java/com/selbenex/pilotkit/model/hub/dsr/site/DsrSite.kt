/*
 * Combines DSR site metadata with MagicVideoLinkClient, adding a tactical flag and a shared
 * initial take-off delay.
 */
package com.selbenex.pilotkit.model.hub.dsr.site

import com.selbenex.pilotkit.model.hub.common.MagicVideoLinkClient
import com.selbenex.pilotkit.model.hub.dsr.client.metadata.DsrSiteMetadata

interface DsrSite : DsrSiteMetadata, MagicVideoLinkClient {
    companion object {
        /**
         * In milliseconds, so 6000L is six seconds.
         */
        const val INITIAL_TAKE_OFF_DELAY_MS = 6000L
    }

    val isTactical : Boolean
}
