/*
 * Gimbal manager for the ops hub that adds no members and relies entirely on
 * AbstractComponentManager.
 */
package com.selbenex.pilotcore.manager.hub.ops

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

class BaseOpsHubGimbalManager :
    AbstractComponentManager<Gimbal>(),
    GimbalManager<Gimbal>
