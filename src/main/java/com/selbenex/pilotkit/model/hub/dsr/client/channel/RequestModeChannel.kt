/*
 * A data channel that can answer a mode request as allowed or denied.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

interface RequestModeChannel : DsrDataChannel {

    fun respond(modeAllowed: Boolean)
}
