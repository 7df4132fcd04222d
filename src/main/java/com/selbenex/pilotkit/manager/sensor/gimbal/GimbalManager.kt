/*
 * Declares a component manager for gimbals that adds no members beyond the generic one.
 */
package com.selbenex.pilotkit.manager.sensor.gimbal

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

interface GimbalManager<T : Gimbal> : ComponentManager<T> {
}
