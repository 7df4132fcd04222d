/*
 * Maps each info sample to an Agl by negating the local coordinate altitude, so a local altitude
 * of -12 gives an Agl of 12.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.agl
import io.reactivex.rxjava3.functions.Function

internal object ElevationAglMapper : Function<EvoFlyControllerInfo, Agl> {
    override fun apply(t: EvoFlyControllerInfo): Agl = (-t.localCoordinateInfo.altitude).agl
}
