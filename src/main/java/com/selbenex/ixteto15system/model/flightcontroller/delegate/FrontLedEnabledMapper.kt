/*
 * Reports whether the front LED is on, reading frontEnabled from a LedPilotLamp, as a stateless
 * RxJava map function.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.flycontroller.LedPilotLamp
import com.selbenex.ixteto15system.common.extension.frontEnabled

import io.reactivex.rxjava3.functions.Function

internal object FrontLedEnabledMapper: Function<LedPilotLamp, Boolean> {
    override fun apply(lamp: LedPilotLamp): Boolean {
        return lamp.frontEnabled
    }
}
