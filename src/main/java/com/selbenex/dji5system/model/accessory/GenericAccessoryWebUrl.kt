/*
 * Gives the logged-in pilot's web URL in an Optional. Any other pilot status, or a null pilot, URL
 * or value, gives an empty Optional.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.auth.PilotStatus
import io.reactivex.rxjava3.functions.Function

internal object GenericAccessoryWebUrl : Function<PilotStatus, Optional<String>> {
    override fun apply(
        pilotStatus: PilotStatus
    ): Optional<String> = Optional((pilotStatus as? PilotStatus.LoggedIn)?.pilot?.webUrl?.value)
}
