/*
 * Wraps the dock's two outgoing actions, to auth and to exit, as argument-free NavDirections; the
 * private constructor leaves the companion factories as the only way to get them.
 */
package com.selbenex.pilotshell.ui.dsr

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class DockFragmentDirections private constructor() {
  companion object {
    fun dockToAuth(): NavDirections = ActionOnlyNavDirections(R.id.dock_to_auth)

    fun dockToExit(): NavDirections = ActionOnlyNavDirections(R.id.dock_to_exit)
  }
}
