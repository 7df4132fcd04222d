/*
 * Models incoming replies as a sealed class, where each subclass has its own Moshi adapter. Only
 * Success passes data to the base, so VideoRoomPlugin and JoinedSession always have data null.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

/**
 * rawText is mutable and no subclass constructor sets it, so it stays null until assigned.
 */
sealed class BettyResponse(
    val janus: String,
    val transaction: String?,
    val data: BettyResponseData? = null,
    var rawText: String? = null
) {

    @JsonClass(generateAdapter = true)
    class Success(
        janus: String,
        transaction: String?,
        data: BettyResponseData? = null,
    ) : BettyResponse(janus = janus, transaction = transaction, data = data)

    @JsonClass(generateAdapter = true)
    class VideoRoomPlugin(
        janus: String,
        transaction: String?,
        val plugindata: VideoRoomPluginData
    ) : BettyResponse(janus = janus, transaction = transaction)

    @JsonClass(generateAdapter = true)
    class JoinedSession(
        janus: String,
        transaction: String?,
        val jsep: BettyJsepResponse
    ) : BettyResponse(janus = janus, transaction = transaction)
}
