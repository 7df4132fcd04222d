/*
 * Defines the DJI aircraft contract, narrowing the generic manager types to DJI ones and adding
 * accessory, metadata, perception and video-feed managers. It is also destroyable and site-aware.
 */
package com.selbenex.dji5system.model.aircraft

import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.dji5system.manager.type.Dji5RemoteControllerManager
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.flightplanning.Dji5MetadataManager
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSiteAware

interface Dji5Aircraft : Aircraft, Destroyable, EcsSiteAware {
    /**
     * BaseDji5AircraftSystem reads the main and external accessory streams from this manager to
     * build its accessory names.
     */
    val accessoryManager: Dji5AccessoryManager
    override val cameraManager: Dji5CameraManager
    override val flightControllerManager: Dji5FlightControllerManager
    val metadataManager: Dji5MetadataManager
    val perceptionManager: Dji5PerceptionManager
    override val remoteControllerManager: Dji5RemoteControllerManager
    val videoFeedManager: Dji5VideoFeedManager
}
