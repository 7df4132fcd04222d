/*
 * Command channel whose text payload is read as a Boolean: handleMessage gives true only for
 * "true" in any letter case, and false for any other text.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import org.webrtc.PeerConnection

open class BaseDsrBooleanCommandChannel(
    peer: PeerConnection,
    channelName: String,
    channelId: Int
) : BaseDsrCommandChannel<Boolean>(peer, channelName, channelId, Boolean::class.java) {

    constructor(peer: PeerConnection, channel: Mode4Channel) : this(peer, channel.id, channel.value)

    constructor(peer: PeerConnection, channel: Mode3Channel) : this(peer, channel.id, channel.value)

    override fun handleMessage(data: String): Boolean {
        return data.toBoolean()
    }
}
