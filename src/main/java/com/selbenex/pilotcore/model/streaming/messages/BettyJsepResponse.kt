/*
 * Holds a JSEP message's type and SDP text, serialised through Moshi.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BettyJsepResponse(
    val type: String,
    val sdp: String
)
