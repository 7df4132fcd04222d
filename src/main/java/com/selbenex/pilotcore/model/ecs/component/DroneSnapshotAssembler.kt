/*
 * Builds a DroneSnapshot from the latest altitude, yaw, location, optional home location and unit
 * system. It pairs the current altitude and location with the previous ones kept on the
 * controller. Those previous fields are state shared with the controller: each call reads them and
 * then overwrites them.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.drone.DroneSnapshot
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.storage.UnitSystem

import io.reactivex.rxjava3.functions.Function5

internal class DroneSnapshotAssembler(
    private val controller: BaseEcsFlightController,
) : Function5<Altitude, Float, Location, Optional<Location>, UnitSystem, DroneSnapshot> {
    override fun apply(
        altitude: Altitude,
        yaw: Float,
        loc: Location,
        home: Optional<Location>,
        units: UnitSystem,
    ): DroneSnapshot {
        return DroneSnapshot(
            altitude,
            controller.previousAltitude,
            yaw,
            loc,
            home,
            controller.previousLocation,
            units,
        ).also {
            // These are set only after the snapshot is constructed, so the snapshot holds the
            // previous call's values rather than the current ones.
            controller.previousLocation = loc
            controller.previousAltitude = altitude
        }
    }
}
