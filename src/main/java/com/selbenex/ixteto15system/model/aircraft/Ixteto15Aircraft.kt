package com.selbenex.ixteto15system.model.aircraft

import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15BatteryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.Aircraft

/**
 * Adds the Ixteto-specific managers to the generic aircraft contract. Being Destroyable, its owner
 * must call destroy when the aircraft is discarded.
 */
interface Ixteto15Aircraft : Aircraft, Destroyable {
    override val batteryManager: Ixteto15BatteryManager
    override val cameraManager: Ixteto15CameraManager
    override val flightControllerManager: Ixteto15FlightControllerManager
    val accessoryManager: Ixteto15AccessoryManager
}
