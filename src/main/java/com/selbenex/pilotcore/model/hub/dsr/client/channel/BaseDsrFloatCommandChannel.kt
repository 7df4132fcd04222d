/*
 * Makes the base command channel carry Float values by parsing each incoming text payload.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import org.webrtc.PeerConnection

open class BaseDsrFloatCommandChannel(
    peer: PeerConnection,
    channelName: String,
    channelId: Int
) : BaseDsrCommandChannel<Float>(
    peer,
    channelName,
    channelId,
    Float::class.java
) {

    constructor(peer: PeerConnection, channel: Mode3Channel) : this(peer, channel.id, channel.value)

    /**
     * Malformed or empty text makes toFloat throw NumberFormatException.
     */
    override fun handleMessage(data: String): Float = data.toFloat()
}
