/*
 * Supplies NavDirections for the two actions that leave the organization screen, each carrying
 * only an action ID and no arguments; the private constructor leaves the companion functions as
 * the only entry.
 */
package com.selbenex.pilotshell.ui.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.pilotshell.R

class OrganizationFragmentDirections private constructor() {
    companion object {
        fun organizationToCredential(): NavDirections {
            return ActionOnlyNavDirections(R.id.organization_to_credential)
        }
        fun organizationToDevice(): NavDirections {
            return ActionOnlyNavDirections(R.id.organization_to_device)
        }
    }
}
