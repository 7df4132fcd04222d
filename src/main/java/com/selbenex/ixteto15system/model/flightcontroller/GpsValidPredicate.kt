/*
 * Used as an RxJava filter, this drops every sample whose GPS info does not convert into a
 * Location that passes isValid.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.isValid
import io.reactivex.rxjava3.functions.Predicate

internal object GpsValidPredicate : Predicate<EvoFlyControllerInfo> {
    override fun test(info: EvoFlyControllerInfo): Boolean = info.gpsInfo.toLocation().isValid()
}
