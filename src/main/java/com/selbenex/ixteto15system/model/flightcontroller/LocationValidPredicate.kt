/*
 * Passes a flight controller info only when toLocation, the same conversion LocationMapper uses,
 * turns its gpsInfo into a Location that isValid accepts.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.isValid

import io.reactivex.rxjava3.functions.Predicate

internal object LocationValidPredicate : Predicate<EvoFlyControllerInfo> {
  override fun test(t: EvoFlyControllerInfo) = t.gpsInfo.toLocation().isValid()
}
