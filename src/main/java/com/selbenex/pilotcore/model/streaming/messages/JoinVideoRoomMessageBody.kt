/*
 * Describes a join request body whose request, ptype, id and display fall back to "join",
 * "subscriber", 98765 and "Android" when omitted.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JoinVideoRoomMessageBody(
  override val request: String = "join",
  val ptype: String = "subscriber",
  val room: Long,
  val id: Int = 98765,
  val display: String = "Android",
  val token: String,
  val pin: String,
  val feed: Long
) : PluginMessageBody("join")
