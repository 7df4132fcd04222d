package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

/**
 * Participant entry of a VideoRoom participants list
 */
@JsonClass(generateAdapter = true)
data class VideoRoomParticipant(
        val id: Long,
        val display: String,
        val publisher: Boolean
)
