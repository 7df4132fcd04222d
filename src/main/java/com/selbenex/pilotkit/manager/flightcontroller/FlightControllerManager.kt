/*
 * Specialises the component manager for flight controller types and adds no members of its own.
 */
package com.selbenex.pilotkit.manager.flightcontroller

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

interface FlightControllerManager<T : FlightController> : ComponentManager<T>
