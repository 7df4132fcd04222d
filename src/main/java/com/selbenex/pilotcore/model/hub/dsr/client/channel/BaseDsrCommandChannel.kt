/*
 * Receives commands over a negotiated WebRTC data channel. Each buffer is decoded as UTF-8 and
 * turned into a T by handleMessage, which by default uses the Serializer from Koin and which
 * subclasses may override. Commands go out on commandReceived while the channel is enabled.
 * Otherwise only the latest one is held, and it is emitted on onOpen. For the channel named
 * SticksChannel, the first packet after onOpen or resume is logged at info level.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrCommandChannel
import com.selbenex.pilotkit.service.system.Serializer
import com.jakewharton.rxrelay3.PublishRelay
import kotlin.text.Charsets
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

open class BaseDsrCommandChannel<T : Any> (
    peer: PeerConnection,
    channelName: String,
    channelId: Int,
    private val clazz: Class<T>,
    ordered: Boolean = true
) : AbstractDsrDataChannel(
    peer,
    ChannelConfig(channelName, DataChannel.Init().apply {
        id = channelId
        negotiated = true
        maxRetransmits = 0
        this.ordered = ordered
    })
), DsrCommandChannel<T> {
    constructor(
        peer: PeerConnection,
        channel: Mode2Channel,
        clazz: Class<T>,
        ordered: Boolean = true
    ) : this(peer, channel.id, channel.value, clazz, ordered)

    constructor(
        peer: PeerConnection,
        channel: Mode3Channel,
        clazz: Class<T>,
        ordered: Boolean = true
    ) : this(peer, channel.id, channel.value, clazz, ordered)

    constructor(
        peer: PeerConnection,
        channel: Mode4Channel,
        clazz: Class<T>,
        ordered: Boolean = true
    ) : this(peer, channel.id, channel.value, clazz, ordered)

    // Holds a single command: each message received while disabled overwrites it, even with null
    // when parsing fails.
    private var bufferCommand: T? = null
    private var logFirstSticksPacketAfterEnable: Boolean = false

    override val commandReceived = PublishRelay.create<T>()

    override fun onMessage(buffer: DataChannel.Buffer) {
        if (enabled) parse(buffer)?.let { commandReceived.accept(it) }
            else bufferCommand = parse(buffer)
    }

    private fun parse(buffer: DataChannel.Buffer?): T? {
        // A null buffer or null data is logged and gives null. Exceptions from decoding or from
        // handleMessage are logged and also give null.
        buffer?.data?.let {
            try {
                val message = Charsets.UTF_8.decode(it).toString()
                logFirstSticksPacketAfterEnable()
                log.d("$name, enabled: $enabled, received $message")
                return handleMessage(message)
            } catch (e: Exception) {
                log.e("Failed to decode command on $name", e)
            }
        } ?: log.d("Could not deserialize empty command on $name")

        return null
    }

    override fun onOpen() {
        // Re-arms the one-time first-packet log, but only for the sticks channel.
        logFirstSticksPacketAfterEnable = (name == STICKS_CHANNEL)
        // The buffered command, if any, is emitted before being cleared, so it is delivered only
        // once.
        bufferCommand?.let { commandReceived.accept(it) }
        bufferCommand = null
    }

    override fun resume() {
        super.resume()
        logFirstSticksPacketAfterEnable = (name == STICKS_CHANNEL)
    }

    // A null result here means no command is emitted for this message.
    protected open fun handleMessage(data: String): T? {
        val result = getKoin().rootScope
            .get<Serializer>()
            .deserialize(clazz, data)
        result ?: log.d("Failed to deserialize command on $name")
        return result
    }

    private fun logFirstSticksPacketAfterEnable() {
        if (logFirstSticksPacketAfterEnable) {
            log.i("First SticksChannel packet received after enable")
            logFirstSticksPacketAfterEnable = false
        }
    }

    private companion object {
        const val STICKS_CHANNEL = "SticksChannel"
    }
}
