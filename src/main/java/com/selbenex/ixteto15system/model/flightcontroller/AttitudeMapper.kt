/*
 * Maps each flight controller info sample to an Attitude by converting its attitude info with the
 * toAttitude extension, so subscribers get the shared math type.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toAttitude
import com.selbenex.pilotkit.model.math.Attitude
import io.reactivex.rxjava3.functions.Function

internal object AttitudeMapper : Function<EvoFlyControllerInfo, Attitude> {
    override fun apply(it: EvoFlyControllerInfo): Attitude = it.getAttitudeInfo().toAttitude()
}
