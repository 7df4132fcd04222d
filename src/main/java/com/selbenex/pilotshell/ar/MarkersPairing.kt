package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.math.Msl

/**
 * Pairs the logged-in pilot status with the optional altitude.
 */
internal val MarkersPairing:
    suspend (pilotStatus: PilotStatus.LoggedIn, activeMsl: Msl?) -> Pair<PilotStatus.LoggedIn, Msl?> =
    ::Pair
