/*
 * Models the outgoing signaling messages as one sealed class. Each subclass fixes the "janus" verb
 * and fills the shared envelope fields, mostly from a BettyParameters object. Those subclasses
 * read token, sessionId and handleId from the parameters, so the session and handle ids must be
 * set before such a request is built. Type-specific parts such as body, jsep and candidate live in
 * subclass fields, which BettyRequestAdapterFactory writes next to the shared fields.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.selbenex.pilotcore.model.streaming.VideoCodec
import com.selbenex.pilotkit.model.StringGenerator
import org.webrtc.IceCandidate

/**
 * Shared envelope for every request. Each instance gets a fresh random transaction string unless
 * one is passed, and the three nullable fields are left out of the JSON when they are null.
 */
sealed class BettyRequest(
    val janus: String,
    val token: String,
    val session_id: Long? = null,
    val transaction: String = StringGenerator.getRandomString(),
    val plugin: String? = null,
    val handle_id: Long? = null
) {

    data object Unknown : BettyRequest(janus = "unknown", token = "na")

    class CreateSession(token: String) : BettyRequest(janus = "create", token = token)

    /**
     * Needs sessionId and token; the !! turns a missing value into a NullPointerException at
     * construction, before anything is sent.
     */
    class AttachVideoPlugin(params: BettyParameters) : BettyRequest(
        janus = "attach",
        session_id = params.sessionId!!,
        token = params.token!!,
        plugin = "janus.plugin.videoroom"
    )

    class StartInboundVideoStream(params: BettyParameters, roomId: Long, sdp: String) :
        BettyRequest(
            janus = "message",
            token = params.token!!,
            session_id = params.sessionId!!,
            handle_id = params.handleId!!
        ) {
        val body = StartMessageBody(room = roomId)
        /**
         * Marked as an answer with trickle enabled, unlike the JsepMessage built by
         * JoinAndPublish, which passes only the sdp.
         */
        val jsep = JsepMessage(sdp = sdp, type = "answer", trickle = true)
    }

    class CreateRoom(params: BettyParameters, val body: CreateRoomMessageBody) :
        BettyRequest(
            janus = "message",
            token = params.token!!,
            session_id = params.sessionId!!,
            handle_id = params.handleId!!
        )

    class JoinVideoRoom(
        params: BettyParameters,
        roomId: Long,
        pin: String,
        streamId: Long
    ) : BettyRequest(
        janus = "message",
        token = params.token!!,
        session_id = params.sessionId!!,
        handle_id = params.handleId!!
    ) {
        /**
         * token here is the inherited property, so the body carries the same token as the
         * envelope.
         */
        val body = JoinVideoRoomMessageBody(
            room = roomId,
            token = token,
            pin = pin,
            feed = streamId
        )
    }

    class ListParticipants(params: BettyParameters, roomId: Long) :
        BettyRequest(
            janus = "message",
            token = params.token!!,
            session_id = params.sessionId!!,
            handle_id = params.handleId!!
        ) {
        val body = ListParticipantsMessageBody(room = roomId)
    }

    class JoinAndPublish(
        params: BettyParameters,
        sdp: String,
        bitrate: Int,
        roomId: Long,
        pin: String,
        port: String?,
        videoCodec: VideoCodec?
    ) :
        BettyRequest(
            janus = "message",
            token = params.token!!,
            session_id = params.sessionId!!,
            handle_id = params.handleId!!
        ) {
        val jsep = JsepMessage(sdp = sdp)
        val body = JoinAndConfigureMessageBody(
            room = roomId,
            pin = pin,
            token = token,
            bitrate = bitrate
        ).apply {
            // rtspServer is set only when a port is given, and it reuses the room id as text along
            // with the pin; e.g. room 42, pin "ab" and port "8554" give RtspServerConfig("42",
            // "ab", "8554").
            if (port != null) {
                rtspServer = RtspServerConfig(
                    roomId.toString(),
                    pin,
                    port
                )
            }
            // The codec's value is lowercased before it is sent; a null codec leaves the body's
            // own videoCodec untouched.
            if (videoCodec != null){
                this.videoCodec = videoCodec.value.lowercase()
            }
        }
    }

    /**
     * Carries only the session id, so its JSON has no handle_id or plugin.
     */
    class KeepAlive(id: Long, token: String) :
        BettyRequest(janus = "keepalive", token = token, session_id = id)

    class TrickleCandidate(params: BettyParameters, iceCandidate: IceCandidate) :
        BettyRequest(
            janus = "trickle",
            token = params.token!!,
            session_id = params.sessionId!!,
            handle_id = params.handleId!!
        ) {
        val candidate = CandidateMessageBody(iceCandidate)
    }
}
