@file:JvmName("BaseFrameProcessorKt")

package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotcore.model.streaming.FrameConstraints.MAX_FRAME_LONG
import com.selbenex.pilotcore.model.streaming.FrameConstraints.MAX_FRAME_SHORT
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.coerceAtLeast

// Rounds down to an even value, never below 2.
private fun evenDown(x: Int) = x.coerceAtLeast(2) and 1.inv()


/**
 * Constrains the width and height to an acceptable size for streaming and remaining true to the ratio.
 *
 * @param maxShort Maximum short side to constrain to.
 * @param maxLong Maximum long side to constrain to.
 * @return Constrained width and height values for streaming.
 */
fun constrainSizeWithin(width: Int, height: Int, maxShort: Int = MAX_FRAME_SHORT, maxLong: Int = MAX_FRAME_LONG): Pair<Int, Int> {
  require(width > 0) { "width must be a positive value." }
  require(height > 0) { "height must be a positive value." }
  require(maxShort > 0) { "maxShort must be a positive value." }
  require(maxLong > 0) { "maxLong must be a positive value." }
  require(maxShort <= maxLong) { "maxShort must be less than or equal to maxLong." }

  val short = min(width, height).toDouble()
  val long = max(width, height).toDouble()
  // The scale is capped at 1, so frames are only ever shrunk. E.g. 1920x1080 gives min(720/1080,
  // 1280/1920, 1) = 0.667, so 1280x720.
  val scale = min(maxShort / short, min(maxLong / long, 1.0))

  // Both sides are rounded down to even values, keeping the chroma planes whole. The pair is put
  // back in the caller's orientation below.
  return ((short * scale).toInt().let(::evenDown) to (long * scale).toInt().let(::evenDown))
    .let { (short, long) ->
      when {
        width >= height -> long to short
        else -> short to long
      }
    }
}
