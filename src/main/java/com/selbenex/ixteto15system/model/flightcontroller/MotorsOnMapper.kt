/*
 * Maps each flight controller info to the motorsOn flag that an extension derives from its
 * flyControllerStatus.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.motorsOn

import io.reactivex.rxjava3.functions.Function

internal object MotorsOnMapper : Function<EvoFlyControllerInfo, Boolean> {
  override fun apply(t: EvoFlyControllerInfo) = t.flyControllerStatus.motorsOn
}
