/*
 * Base contract for aircraft components: each is Destroyable and binds to a WebRTC PeerConnection,
 * returning a list of DsrDataChannel.
 */
package com.selbenex.pilotkit.model.ecs.aircraft.component

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import org.webrtc.PeerConnection

interface EcsComponent : Destroyable {

    fun bindToConnection(connection: PeerConnection): List<DsrDataChannel>

}
