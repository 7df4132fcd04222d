/*
 * Exposes a Gimbal; it extends only Destroyable, not EcsComponent, so has no connection binding.
 */
package com.selbenex.pilotkit.model.ecs.aircraft.component

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

interface EcsGimbal : Destroyable {

    val gimbal: Gimbal

}
