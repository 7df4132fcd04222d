/*
 * Handles payload-free signal commands. Any received message, whatever its contents, is logged and
 * pushed to commandReceived as a single Unit.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrSignalCommandChannel
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

open class BaseDsrSignalCommandChannel(
    peer: PeerConnection,
    channelName: String,
    channelId: Int
) : BaseDsrCommandChannel<Unit>(
    peer,
    channelName,
    channelId,
    Unit.javaClass
), DsrSignalCommandChannel {

    constructor(peer: PeerConnection, channel: Mode4Channel) : this(peer, channel.name, channel.value)

    /**
     * Passes the enum constant's name, such as TakePhotoCommand, as the channel name rather than
     * its id string. value becomes the negotiated id.
     */
    constructor(peer: PeerConnection, channel: Mode3Channel) : this(peer, channel.name, channel.value)

    override fun onMessage(buffer: DataChannel.Buffer) {
        log.d("$name received signal")
        commandReceived.accept(Unit)
    }
}
