/*
 * Builds the argument-free NavDirections for the mfa_to_device action; the class itself cannot be
 * instantiated.
 */
package com.selbenex.pilotshell.ui.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class MfaDialogDirections private constructor() {
  companion object {
    fun mfaToDevice(): NavDirections = ActionOnlyNavDirections(R.id.mfa_to_device)
  }
}
