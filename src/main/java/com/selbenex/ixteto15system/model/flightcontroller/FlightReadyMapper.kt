/*
 * Maps each info sample to whether the controller status counts as flight-ready, as decided by the
 * isFlightReady extension.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.isFlightReady
import io.reactivex.rxjava3.functions.Function

internal object FlightReadyMapper : Function<EvoFlyControllerInfo, Boolean> {
    override fun apply(it: EvoFlyControllerInfo): Boolean = it.flyControllerStatus.isFlightReady()
}
