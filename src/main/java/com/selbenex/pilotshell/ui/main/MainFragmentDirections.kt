/*
 * Supplies argument-free navigation actions from the main screen to dock, auth and mission; the
 * private constructor leaves the companion factories as the only entry.
 */
package com.selbenex.pilotshell.ui.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class MainFragmentDirections private constructor() {
    companion object {
        fun mainToDock(): NavDirections = ActionOnlyNavDirections(R.id.main_to_dock)

        fun mainToAuth(): NavDirections = ActionOnlyNavDirections(R.id.main_to_auth)

        fun mainToMission(): NavDirections = ActionOnlyNavDirections(R.id.main_to_mission)
    }
}
