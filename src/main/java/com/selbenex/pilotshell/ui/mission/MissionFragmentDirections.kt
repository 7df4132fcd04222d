/*
 * Navigation directions for the mission screen. missionToMain builds an action with no arguments
 * for the mission_to_main action id.
 */
package com.selbenex.pilotshell.ui.mission

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class MissionFragmentDirections private constructor() {
    companion object {
        fun missionToMain(): NavDirections = ActionOnlyNavDirections(R.id.mission_to_main)
    }
}
