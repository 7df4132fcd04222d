/*
 * Request-mode channel whose messages carry no payload, so any arrival counts as a request.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import org.webrtc.DataChannel
import org.webrtc.PeerConnection

open class RequestModeUnitChannel(peerConnection: PeerConnection,
                                  name: String,
                                  channelId: Int)
    : AbstractRequestModeChannel<Unit>(peerConnection, name, channelId) {

    constructor(peerConnection: PeerConnection, channel: Mode1Channel)
            : this(peerConnection, channel.id, channel.value)

    /**
     * The buffer contents are never read, so each message, even an empty one, emits exactly one
     * Unit on requestReceived.
     */
    override fun onMessage(buffer: DataChannel.Buffer) {
        log.d("onMessage received for $name")
        requestReceived.accept(Unit)
    }
}
