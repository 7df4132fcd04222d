/*
 * Bundles ownship position, altitude and serial with separation limits and connected serials into
 * one immutable snapshot.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.storage.Meters

/**
 * trafficFilters builds instances positionally, so the parameter order must stay as it is.
 */
data class TrafficFilters(
    val ownLocation: Location,
    val ownAltitude: Optional<Msl>,
    val ownSerial: Optional<String>,
    val verticalSeparation: Meters,
    val horizontalSeparation: Meters,
    val connectedSerialsByOpsId: Map<String, Optional<String>>,
)
