/*
 * Passes the flight controller status object through unchanged, so downstream code can read any
 * status field from a single sample.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.FlyControllerStatus
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import io.reactivex.rxjava3.functions.Function

internal object FlyStatusMapper : Function<EvoFlyControllerInfo, FlyControllerStatus> {
    override fun apply(it: EvoFlyControllerInfo): FlyControllerStatus = it.flyControllerStatus
}
