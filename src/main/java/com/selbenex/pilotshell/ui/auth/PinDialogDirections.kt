/*
 * Wraps the pin-to-mission action for navigation; only the companion factory creates it.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class PinDialogDirections private constructor() {
  companion object {
    fun pinToMission(): NavDirections = ActionOnlyNavDirections(R.id.pin_to_mission)
  }
}
