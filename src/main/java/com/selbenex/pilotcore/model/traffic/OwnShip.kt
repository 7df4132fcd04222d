/*
 * Provides the own aircraft's location, altitude and serial as streams. It prefers the flight
 * controller when one is given and otherwise uses the device's location and the ground altitude
 * obtained through the elevation service.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.elevation.ElevationService

class OwnShip(
    flightController: FlightController?,
    deviceService: DeviceService,
    elevationService: ElevationService
) {

    /**
     * A given flight controller's location is used as is, while the device stream forwards only
     * set values, unwrapped.
     */
    val location = flightController?.location
        ?: deviceService
            .location
            .filter { it.hasValue() }
            .map { it.value!! }

    val altitude = deviceService.locationGroundAltitude(elevationService)
        .startWithItem(Optional())
        .let { observable ->
            if (flightController == null) {
                observable
            } else {
                // Device altitude is emitted only until the controller first reports an altitude,
                // and after that the controller's altitude stream takes over.
                observable.takeUntil(flightController.altitude)
                    .concatWith(flightController.altitude.mapNull())
            }
        }

    val serial = flightController?.serialNumber.startWithNull()
}
