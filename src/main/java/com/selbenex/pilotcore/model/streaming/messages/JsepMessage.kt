/*
 * Holds an SDP string, with type defaulting to "offer" and trickle to true.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JsepMessage(
  val sdp: String,
  val type: String = "offer",
  val trickle: Boolean = true
)
