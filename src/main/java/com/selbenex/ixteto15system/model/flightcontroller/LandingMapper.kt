/*
 * Maps each info sample to whether the controller status reports landing, as decided by the
 * isLanding extension.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.isLanding
import io.reactivex.rxjava3.functions.Function

internal object LandingMapper : Function<EvoFlyControllerInfo, Boolean> {
    override fun apply(it: EvoFlyControllerInfo): Boolean = it.flyControllerStatus.isLanding()
}
