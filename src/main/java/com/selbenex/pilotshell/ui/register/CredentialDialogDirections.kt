/*
 * Builds argument-free, action-only navigation directions for the credential screen's two exits:
 * one to the device step and one to the multi-factor step.
 */
package com.selbenex.pilotshell.ui.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class CredentialDialogDirections private constructor() {
  companion object {
    fun credentialToDevice(): NavDirections =
        ActionOnlyNavDirections(R.id.credential_to_device)

    fun credentialToMfa(): NavDirections =
        ActionOnlyNavDirections(R.id.credential_to_mfa)
  }
}
