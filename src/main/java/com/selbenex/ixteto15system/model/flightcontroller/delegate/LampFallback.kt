/*
 * Chooses the lamp to report. It returns the value from current's component1() unless that value
 * is null, in which case it uses the lamp read from the SDK at start.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.flycontroller.LedPilotLamp
import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.BiFunction

internal object LampFallback: BiFunction<Optional<LedPilotLamp>, LedPilotLamp, LedPilotLamp> {
    override fun apply(current: Optional<LedPilotLamp>, initial: LedPilotLamp): LedPilotLamp {
        return current.component1() ?: initial
    }
}
