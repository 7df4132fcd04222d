/*
 * Limits on frame size and rate used when adapting the outgoing video stream.
 */
package com.selbenex.pilotcore.model.streaming

object FrameConstraints {
  const val MAX_FRAME_LONG = 1_280
  const val MAX_FRAME_RATE = 20
  const val MAX_FRAME_SHORT = 720
}
