/*
 * Wraps the exit_to_main action as argument-free NavDirections, built only through the companion
 * factory.
 */
package com.selbenex.pilotshell.ui.dsr

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class ExitDialogDirections private constructor() {
  companion object {
    fun exitToMain(): NavDirections = ActionOnlyNavDirections(R.id.exit_to_main)

  }
}
