package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

/**
 * VideoRoom plugin "listparticipants" request
 * asking for the list of participants in the given room
 */
@JsonClass(generateAdapter = true)
class ListParticipantsMessageBody(
        override val request: String = "listparticipants",
        val room: Long
) : PluginMessageBody("listparticipants")
