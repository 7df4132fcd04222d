/*
 * Payload with an optional participant list and an optional started string, each defaulting to
 * null.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoRoomPluginData2(
  internal val participants: List<VideoRoomParticipant>? = null,
  internal val started: String? = null
) {
  fun getParticipants(): List<VideoRoomParticipant>? = participants

  fun getStarted(): String? = started
}
