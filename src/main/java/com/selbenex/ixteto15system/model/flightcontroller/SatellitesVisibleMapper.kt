/*
 * Maps each flight controller info to its GPS satellitesVisible count, unchanged.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo

import io.reactivex.rxjava3.functions.Function

internal object SatellitesVisibleMapper : Function<EvoFlyControllerInfo, Int> {
  override fun apply(t: EvoFlyControllerInfo): Int = t.gpsInfo.satellitesVisible
}
