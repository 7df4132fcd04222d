/*
 * Streams ADS-B info from the given observable to the peer over an unordered channel with no
 * retransmits, so lost packets are never resent. Each time channelState becomes OPEN, it
 * subscribes to the source and sends every item. Those items are not primitives, so send
 * serializes them to text. Incoming messages are ignored.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.DsrAdsbInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

class BaseDsrAdsbChannel(
    peer: PeerConnection,
    private val observable: Observable<DsrAdsbInfo>
) : AbstractDsrDataChannel(
    peer,
    ChannelConfig(
        name = "AdsbChannel",
        config = DataChannel.Init().apply {
            id = Mode2Channel.Adsb.value
            maxRetransmits = 0
            ordered = false
            /**
             * Negotiated, so the peer must open its side with the same Mode2Channel.Adsb id
             * instead of learning it in-band.
             */
            negotiated = true
        }
    )
), DsrDataChannel, PilotCoreComponent {
    override fun onOpen() {
        disposables += channelState
            .filter { it == DataChannel.State.OPEN }
            .flatMap { observable }
            .subscribe { message: DsrAdsbInfo ->
                send(message)
            }
    }

    override fun onMessage(buffer: DataChannel.Buffer) {}
}
