/*
 * Rx mapping function that picks the pilot id from a logged-in status.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.auth.PilotStatus
import io.reactivex.rxjava3.functions.Function

internal object PilotIdSelector : Function<PilotStatus.LoggedIn, String> {
    override fun apply(status: PilotStatus.LoggedIn): String = status.pilot.id
}
