/*
 * Carries one WebRTC ICE candidate as JSON fields, filled directly or from an IceCandidate's sdp,
 * index and mid.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass
import org.webrtc.IceCandidate

@JsonClass(generateAdapter = true)
class CandidateMessageBody(
    val candidate: String,
    val sdpMLineIndex: Int,
    val sdpMid: String
){
    constructor(ice: IceCandidate) :
            this(ice.sdp, ice.sdpMLineIndex, ice.sdpMid)
}
