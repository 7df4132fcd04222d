/*
 * Maps each flight controller info to a Location by converting its gpsInfo with toLocation; no
 * validity check happens here, see LocationValidPredicate.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.functions.Function

internal object LocationMapper : Function<EvoFlyControllerInfo, Location> {
  override fun apply(t: EvoFlyControllerInfo) = t.gpsInfo.toLocation()
}
