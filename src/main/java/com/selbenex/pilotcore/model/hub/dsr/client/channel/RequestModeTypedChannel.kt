/*
 * Receives JSON text on a request-mode data channel and turns it into typed requests. It decodes
 * the buffer as UTF-8, deserializes it into clazz with the Serializer obtained through getKoin(),
 * and pushes each non-null result to requestReceived. Messages with no data, null deserialization
 * results and thrown exceptions are only logged, so nothing is emitted for them.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.service.system.Serializer
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

open class RequestModeTypedChannel<T : Any>(peerConnection: PeerConnection,
                                            name: String,
                                            channelId: Int,
                                            private val clazz: Class<T>)
    : AbstractRequestModeChannel<T>(peerConnection, name, channelId), PilotCoreComponent {

    /**
     * Takes the channel label and numeric id from a Mode1Channel entry.
     */
    constructor(peerConnection: PeerConnection, channel: Mode1Channel, clazz: Class<T>)
            : this(peerConnection, channel.id, channel.value, clazz)

    override fun onMessage(buffer: DataChannel.Buffer) {
        log.d("onMessage received for $name")
        val data = buffer?.data
        if (data != null) {
            try {
                val jsonStr = Charsets.UTF_8.decode(data).toString()
                log.d("$name received data: $jsonStr")
                // The Serializer is looked up on every message rather than kept in a field.
                val command = getKoin().get<Serializer>().deserialize(clazz, jsonStr)
                if (command != null) {
                    requestReceived.accept(command)
                } else {
                    log.w("Failed to deserialize the incoming string")
                }
            } catch (e: Exception) {
                log.e("Failed to decode command on $name", e)
            }
        } else {
            log.d("Could not deserialize empty command on $name")
        }
    }
}
