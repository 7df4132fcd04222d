package com.selbenex.pilotcore.model.hub.ops.aircraft

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.aircraft.AbstractAircraftSystem
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.device.toDeviceType
import com.selbenex.pilotkit.model.hub.ops.OpsHubAircraftSystem
import io.reactivex.rxjava3.core.Observable

/**
 * Wraps a BaseOpsHubAircraft as an aircraft system; type and id are read from aircraft.metadata
 * each time they are accessed.
 */
internal class BaseOpsHubAircraftSystem(
    override val aircraft: BaseOpsHubAircraft
) : AbstractAircraftSystem(), OpsHubAircraftSystem, PilotCoreComponent {

    /*
    ================================================================================================
    PUBLIC - AircraftSystem Methods
    ================================================================================================
    */

    /**
     * Provides the device type of the aircraft, derived from its model name.
     * @return [Observable.just] the resolved [DeviceType], or [DeviceType.Drone] if unknown
     */
    override val type: Observable<DeviceType>
        get() = Observable.just(aircraft.metadata.model?.toDeviceType() ?: DeviceType.Drone)

    /**
     * Provides information about the raw Id of the aircraft as represented by the ops-hub
     * @return id of this [BaseOpsHubAircraft]
     */
    override val id: String get() = aircraft.metadata.id

    /*
    ================================================================================================
    PUBLIC - Destruction Methods
    ================================================================================================
    */


    /**
     * Facilitates disconnecting this [AircraftSystem] from the remote aircraft and freeing up any resources used
     * in the process.
     */
    override fun destroy() {
        // Base teardown runs first; the aircraft is left only after it.
        super.destroy()

        /* free up aircraft system resources */
        aircraft.leaveAircraft()
    }
}
