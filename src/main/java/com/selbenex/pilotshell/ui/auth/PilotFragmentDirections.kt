/*
 * Builds the NavDirections for the actions leaving the pilot screen. Three private data classes
 * pair an action id with a Bundle of string arguments, and the other actions use
 * ActionOnlyNavDirections with no arguments. Callers reach all of them only through the companion
 * factories, so the concrete types stay hidden.
 */
package com.selbenex.pilotshell.ui.auth

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class PilotFragmentDirections private constructor() {
    /**
     * As a data class it compares by value, so two directions built from the same strings are
     * equal.
     */
    private data class PilotToDeactivate(
        val orgName: String,
        val pilotId: String
    ) : NavDirections {
        override val actionId: Int = R.id.pilot_to_deactivate

        /**
         * A new Bundle is built on each read; its keys must match the argument names the
         * destination reads.
         */
        override val arguments: Bundle
            @SuppressWarnings("CheckResult")
            get() {
                val result = Bundle()
                result.putString("orgName", this.orgName)
                result.putString("pilotId", this.pilotId)
                return result
            }
    }

    private data class PilotToExpire(
        val orgName: String
    ) : NavDirections {
        override val actionId: Int = R.id.pilot_to_expire

        override val arguments: Bundle
            @SuppressWarnings("CheckResult")
            get() {
                val result = Bundle()
                // Uses the same "orgName" key that ExpireDialogArgs.fromBundle requires. For
                // example, pilotToExpire("X") yields a bundle that parses back to
                // ExpireDialogArgs("X").
                result.putString("orgName", this.orgName)
                return result
            }
    }

    private data class PilotToRemove(
        val pilotId: String,
        val pilotName: String
    ) : NavDirections {
        override val actionId: Int = R.id.pilot_to_remove

        override val arguments: Bundle
            @SuppressWarnings("CheckResult")
            get() {
                val result = Bundle()
                result.putString("pilotId", this.pilotId)
                result.putString("pilotName", this.pilotName)
                return result
            }
    }

    companion object {
        fun pilotToDeactivate(orgName: String, pilotId: String): NavDirections =
                PilotToDeactivate(orgName, pilotId)

        fun pilotToExpire(orgName: String): NavDirections = PilotToExpire(orgName)

        fun pilotToPin(): NavDirections = ActionOnlyNavDirections(R.id.pilot_to_pin)

        fun pilotToRegister(): NavDirections = ActionOnlyNavDirections(R.id.pilot_to_register)

        fun pilotToRemove(pilotId: String, pilotName: String): NavDirections = PilotToRemove(pilotId,
                pilotName)

        fun pilotToMission(): NavDirections = ActionOnlyNavDirections(R.id.pilot_to_mission)
    }
}
