/*
 * Maps each info sample to whether the controller status reports flying, as decided by the
 * isFlying extension.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.isFlying
import io.reactivex.rxjava3.functions.Function

internal object FlyingMapper : Function<EvoFlyControllerInfo, Boolean> {
    override fun apply(it: EvoFlyControllerInfo): Boolean = it.flyControllerStatus.isFlying()
}
