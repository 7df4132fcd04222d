/*
 * Maps each flight controller info sample to the arm warning that its status reports through
 * getArmErrorCode.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.ARMWarning
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import io.reactivex.rxjava3.functions.Function

internal object ArmWarningMapper : Function<EvoFlyControllerInfo, ARMWarning> {
    override fun apply(t: EvoFlyControllerInfo): ARMWarning = t.flyControllerStatus.getArmErrorCode()
}
