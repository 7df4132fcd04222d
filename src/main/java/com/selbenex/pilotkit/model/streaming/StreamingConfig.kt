/*
 * Streaming server settings, with lists of STUN and TURN servers and optional room and RTSP
 * details.
 */
package com.selbenex.pilotkit.model.streaming

/**
 * The bitrate ceiling defaults to 256 * 1024 = 262144, and the port defaults to 443.
 */
data class StreamingConfig(
    var serverAddress: String,
    var token: String,
    var bitrateCeiling: Int = 256 * 1024,
    var port: Int = 443,
    var stunServers: List<STUNServerConfig> = emptyList(),
    var turnServers: List<TURNServerConfig> = emptyList(),
    val roomId : Long?=null,
    val roomSecret : String?=null,
    val rtspPort : String?=null,
)
