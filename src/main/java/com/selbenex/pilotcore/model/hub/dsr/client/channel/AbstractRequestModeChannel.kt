/*
 * Serves as the base for permission channels on a pre-negotiated, ordered channel with a
 * caller-given id. Subclasses publish incoming requests through requestReceived. respond sends the
 * answer back as the text "true" or "false". onOpen does nothing, so opening starts no outgoing
 * feed.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import com.selbenex.pilotkit.model.hub.dsr.client.channel.RequestModePermissionChannel
import com.jakewharton.rxrelay3.BehaviorRelay
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

abstract class AbstractRequestModeChannel<T : Any>(
    peerConnection: PeerConnection,
    name: String,
    channelId: Int
) : AbstractDsrDataChannel(
    peerConnection,
    ChannelConfig(
        name = name,
        config = DataChannel.Init().apply {
            id = channelId
            maxRetransmits = 100
            ordered = true
            negotiated = true
        }
    )
), RequestModePermissionChannel<T> {
    // Has no initial value, so subscribers see nothing until a request is pushed.
    override val requestReceived: BehaviorRelay<T> = BehaviorRelay.create()

    override fun respond(modeAllowed: Boolean) {
        log.d("Permission response $modeAllowed sent for $name")
        send(modeAllowed)
    }

    override fun onOpen() {}
}
