/*
 * Reduces visual flight settings to an obstacle avoidance level. The level is None when avoidance
 * is off or the main fly state is not NORMAL, Partial when landing protection is off, and Full
 * otherwise.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.flycontroller.visual.VisualMainFlyState
import com.ixteto.common.flycontroller.visual.VisualSettingInfo
import com.selbenex.pilotkit.model.ObstacleAvoidanceState

fun VisualSettingInfo.toObstacleAvoidanceState(): ObstacleAvoidanceState {
    return if (!isAvoidanceSystemEnable) {
        ObstacleAvoidanceState.None
    } else if (visualMainFlyState != VisualMainFlyState.NORMAL) {
        ObstacleAvoidanceState.None
    } else if (!isLandingProtectEnable) {
        ObstacleAvoidanceState.Partial
    } else {
        ObstacleAvoidanceState.Full
    }
}
