/*
 * Factory for the device-to-auth action as NavDirections; the private constructor blocks
 * instantiation.
 */
package com.selbenex.pilotshell.ui.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class DeviceDialogDirections private constructor() {
  companion object {
    fun deviceToAuth(): NavDirections = ActionOnlyNavDirections(R.id.device_to_auth)
  }
}
