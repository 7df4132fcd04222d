package com.selbenex.ixteto20system.model.aircraft

import com.selbenex.ixteto20system.manager.type.Ixteto20AccessoryManager
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.manager.type.Ixteto20PerceptionManager
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.Aircraft

/**
 * Adds the Ixteto-specific managers to the base Aircraft, and Destroyable so the owner can release
 * them.
 */
interface Ixteto20Aircraft : Aircraft, Destroyable {
    override val cameraManager: Ixteto20CameraManager
    val accessoryManager: Ixteto20AccessoryManager
    override val flightControllerManager: Ixteto20FlightControllerManager
    val perceptionManager: Ixteto20PerceptionManager
}
