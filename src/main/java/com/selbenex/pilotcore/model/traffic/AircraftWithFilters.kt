/*
 * Pairs one ADS-B aircraft report with the traffic filters that apply to it.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo

internal data class AircraftWithFilters(
    val aircraft: AdsbInfo.Aircraft,
    val filters: TrafficFilters
)
