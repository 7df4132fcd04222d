/*
 * The state carried between diff steps: live elements by code, plus the latest step's added,
 * removed and updated entries.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement

internal data class TrackedAircraftSnapshot<T : Any>(
    val aircraftByCode: Map<String, AircraftWithUpdateProcessor<T>>,
    val added: List<ArcGisTrafficElement>,
    val removed: List<ArcGisTrafficElement>,
    val updated: Map<String, T>
)
