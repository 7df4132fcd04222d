/*
 * Supplies metadata for a flight-plan drone, which may be null, and is Destroyable.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone

interface Dji5MetadataManager : Destroyable {
    fun getMetadata(drone: FlightPlanDrone?): Dji5Metadata
}
