/*
 * Converts obstacle-avoidance behaviour in both directions between the app's AvoidanceType and the
 * SDK action enum. Avoid pairs with BYPASS, Brake with STOP and Close with CLOSE, so a round trip
 * returns the original value. Neither when has an else, so a new constant on either side must be
 * mapped before the code compiles.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.ObstacleAvoidActionEnum
import com.selbenex.pilotkit.model.aircraft.AvoidanceType

internal fun AvoidanceType.toObstacleAvoidActionEnum(): ObstacleAvoidActionEnum {
    return when (this) {
        AvoidanceType.Avoid -> ObstacleAvoidActionEnum.BYPASS
        AvoidanceType.Brake -> ObstacleAvoidActionEnum.STOP
        AvoidanceType.Close -> ObstacleAvoidActionEnum.CLOSE
    }
}

internal fun ObstacleAvoidActionEnum.toAvoidanceType(): AvoidanceType {
    return when (this) {
        ObstacleAvoidActionEnum.BYPASS -> AvoidanceType.Avoid
        ObstacleAvoidActionEnum.CLOSE -> AvoidanceType.Close
        ObstacleAvoidActionEnum.STOP -> AvoidanceType.Brake
    }
}
