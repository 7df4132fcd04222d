/*
 * Maps each flight controller info to the Boolean that the isRth extension reports for its
 * flyControllerStatus.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.isRth

import io.reactivex.rxjava3.functions.Function

internal object IsRthMapper : Function<EvoFlyControllerInfo, Boolean> {
  override fun apply(it: EvoFlyControllerInfo) = it.flyControllerStatus.isRth()
}
