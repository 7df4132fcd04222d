/*
 * Declares a component manager fixed to sensors that adds no members of its own.
 */
package com.selbenex.pilotkit.manager.sensor

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.sensor.Sensor

interface SensorManager : ComponentManager<Sensor> {
}
