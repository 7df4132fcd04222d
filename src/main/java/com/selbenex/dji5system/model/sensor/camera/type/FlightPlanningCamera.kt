/*
 * Describes a camera that exposes Dji5Metadata for flight planning.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.model.flightplanning.Dji5Metadata

interface FlightPlanningCamera {
    val metadata: Dji5Metadata
}
