package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

/**
 * Configuration of an RTSP server
 */
@JsonClass(generateAdapter = true)
data class RtspServerConfig(
        val username: String,
        val password: String,
        val port: String
)
