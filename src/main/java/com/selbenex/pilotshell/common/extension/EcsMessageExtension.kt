/*
 * Chooses the background drawable and text color for a system message banner from its color.
 */
package com.selbenex.pilotshell.common.extension

import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotshell.R

val EcsMessage.Color.drawableId: Int
  get() {
    return when (this) {
      EcsMessage.Color.None -> R.drawable.bg_system_info_gray
      EcsMessage.Color.Blue -> R.drawable.bg_system_info_blue
      EcsMessage.Color.Green -> R.drawable.bg_system_info_green
      EcsMessage.Color.Yellow -> R.drawable.bg_system_info_yellow
      EcsMessage.Color.Red -> R.drawable.bg_system_info_red
      EcsMessage.Color.Magenta -> R.drawable.bg_system_info_magenta
      // Crimson reuses the red background.
      EcsMessage.Color.Crimson -> R.drawable.bg_system_info_red
    }
  }

val EcsMessage.Color.textColorId: Int
  get() {
    return when (this) {
      // Only Yellow gets black text; every other color, None included, uses white.
      EcsMessage.Color.Yellow -> com.selbenex.pilotkit.R.color.black_100
      else -> com.selbenex.pilotkit.R.color.white
    }
  }
