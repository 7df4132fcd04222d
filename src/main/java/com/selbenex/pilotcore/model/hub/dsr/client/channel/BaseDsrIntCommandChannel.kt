/*
 * Makes the base command channel carry Int values by parsing each incoming text payload.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import org.webrtc.PeerConnection

class BaseDsrIntCommandChannel(
    peer: PeerConnection,
    channelName: String,
    channelId: Int
) : BaseDsrCommandChannel<Int>(
    peer,
    channelName,
    channelId,
    Int::class.java
) {

    constructor(peer: PeerConnection, channel: Mode3Channel) : this(peer, channel.id, channel.value)

    /**
     * Malformed, empty or out-of-range text makes toInt throw NumberFormatException.
     */
    override fun handleMessage(data: String): Int = data.toInt()
}
