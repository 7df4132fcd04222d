/*
 * Sealed login state: LoggedIn holds the signed-in Pilot with its Organization, and LoggedOut
 * holds nothing.
 */
package com.selbenex.pilotkit.model.auth

import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot

sealed class PilotStatus {
    data class LoggedIn(
        val organization: Organization,
        val pilot: Pilot
    ): PilotStatus()
    data object LoggedOut: PilotStatus()
}
