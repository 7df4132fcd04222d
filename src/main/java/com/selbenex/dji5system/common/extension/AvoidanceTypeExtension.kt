/*
 * Converts obstacle avoidance settings between the app's AvoidanceType and the SDK's
 * ObstacleAvoidanceType. Avoid pairs with BYPASS, Brake with BRAKE and Close with CLOSE, so each
 * function inverts the other.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.aircraft.AvoidanceType
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType

internal fun AvoidanceType.toObstacleAvoidanceType() = when (this) {
    AvoidanceType.Avoid -> ObstacleAvoidanceType.BYPASS
    AvoidanceType.Brake -> ObstacleAvoidanceType.BRAKE
    AvoidanceType.Close -> ObstacleAvoidanceType.CLOSE
}

internal fun ObstacleAvoidanceType.toAvoidanceType() = when (this) {
    ObstacleAvoidanceType.BRAKE -> AvoidanceType.Brake
    ObstacleAvoidanceType.BYPASS -> AvoidanceType.Avoid
    ObstacleAvoidanceType.CLOSE -> AvoidanceType.Close
}
