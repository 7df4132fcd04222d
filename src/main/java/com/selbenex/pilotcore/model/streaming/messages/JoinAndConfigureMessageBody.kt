/*
 * Holds a join request body serialized by Moshi: room, pin, token and bitrate have no defaults and
 * must be supplied, while videoCodec and rtspServer can be changed after construction and are
 * written under the names videocodec and rtsp_server.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JoinAndConfigureMessageBody(
    val room: Long,
    val pin: String,
    val token: String,
    val bitrate: Int,

    override val request: String = "joinandconfigure",
    val ptype: String = "publisher",
    val id: Int = 98765,
    val display: String = "Android",
    @Json(name = "videocodec")
    var videoCodec: String = "h264",
    val record: Boolean = false,
    val filename: String = "",

    @Json(name = "rtsp_server")
    var rtspServer: RtspServerConfig? = null,
) : PluginMessageBody("joinandconfigure")
