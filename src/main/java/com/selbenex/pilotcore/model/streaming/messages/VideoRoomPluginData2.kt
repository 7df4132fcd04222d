package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoRoomPluginData2(
  private val participants: List<VideoRoomParticipant>? = null,
  private val started: String? = null
) {
  fun getParticipants(): List<VideoRoomParticipant>? = participants

  fun getStarted(): String? = started
}
