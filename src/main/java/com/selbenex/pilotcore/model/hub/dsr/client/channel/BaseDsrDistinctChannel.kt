/*
 * Forwards every item from a source observable over an unreliable, unordered, pre-negotiated data
 * channel once the channel opens. Incoming messages are ignored.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

class BaseDsrDistinctChannel<T : Any>(
    peer: PeerConnection,
    name: String,
    channelId: Int,
    private val observable: Observable<T>
) : AbstractDsrDataChannel(
    peer,
    ChannelConfig(name, DataChannel.Init().apply {
        id = channelId
        maxRetransmits = 0
        ordered = false
        negotiated = true
    })
), PilotCoreComponent {

    constructor(
        peer: PeerConnection,
        channel: Mode1Channel,
        observable: Observable<T>
    ) : this(
        peer,
        channel.id,
        channel.value,
        observable
    )

    override fun onOpen() {
        // Only OPEN states pass the filter. For each one, flatMap subscribes to the observable and
        // hands every item it emits to send.
        disposables += channelState
            .filter { state -> state == DataChannel.State.OPEN }
            .flatMap { observable }
            .subscribe(::send)
    }

    // The channel is send-only, so received buffers are discarded.
    override fun onMessage(buffer: DataChannel.Buffer) = Unit
}
