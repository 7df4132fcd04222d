/*
 * Converts a flight-controller info snapshot's localCoordinateInfo into a Vector3d through
 * toVector3d, as a stateless Function that can be passed straight to an RxJava map.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toVector3d
import com.selbenex.pilotkit.model.math.Vector3d

import io.reactivex.rxjava3.functions.Function

internal object LocalVelocityMapper: Function<EvoFlyControllerInfo, Vector3d> {
    override fun apply(controllerInfo: EvoFlyControllerInfo): Vector3d {
        return controllerInfo.localCoordinateInfo.toVector3d()
    }
}
