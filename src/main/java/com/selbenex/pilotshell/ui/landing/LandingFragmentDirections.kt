/*
 * Wraps each landing action id in an argument-free NavDirections for callers that navigate with
 * directions rather than raw ids.
 */
package com.selbenex.pilotshell.ui.landing

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

/**
 * The private constructor leaves only the companion factories usable.
 */
class LandingFragmentDirections private constructor() {
  companion object {
    fun landingToAuth(): NavDirections = ActionOnlyNavDirections(R.id.landing_to_auth)

    fun landingToDock(): NavDirections = ActionOnlyNavDirections(R.id.landing_to_dock)

    fun landingToMain(): NavDirections = ActionOnlyNavDirections(R.id.landing_to_main)

    fun landingToRegister(): NavDirections = ActionOnlyNavDirections(R.id.landing_to_register)
  }
}
