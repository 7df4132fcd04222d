/*
 * Yields the logged-in pilot's initials, or an empty string when the status is not LoggedIn or the
 * initials are null.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.auth.PilotStatus

import io.reactivex.rxjava3.functions.Function

object PilotInitialsMapper : Function<PilotStatus, String> {
    override fun apply(status: PilotStatus) = (status as? PilotStatus.LoggedIn)?.pilot?.initials.orEmpty()
}
