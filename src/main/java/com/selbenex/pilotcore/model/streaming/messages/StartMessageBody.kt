package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

/**
 * VideoRoom plugin "start" request for the given room
 */
@JsonClass(generateAdapter = true)
class StartMessageBody(
        override val request: String = "start",
        val room: Long
) : PluginMessageBody("start")
