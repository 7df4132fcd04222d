/*
 * Resets the volume row's visibility countdown to its full time whenever the row is tapped, so the
 * row stays visible while it is in use.
 */
package com.selbenex.dji5system.ui.setting

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class VolumeRowTapHandler(
  private val volumeVisibilityTime: Int,
  private val visibilityTimeRemaining: MutableIntState
) : PointerInputEventHandler {
  /**
   * Each tap only resets the shared countdown.
   */
  override suspend fun PointerInputScope.invoke(): Unit = detectTapGestures(onTap = {
    visibilityTimeRemaining.intValue = volumeVisibilityTime
  })

}
