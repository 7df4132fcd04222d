/*
 * Contract for exposing obstacle avoidance state and radar sector states as streams, plus a flight
 * mode input that implementations act on.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant.type

import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import dji.common.flightcontroller.FlightMode
import io.reactivex.rxjava3.core.Observable

interface DpsFlightAssistant {

    val obstacleAvoidanceState: Observable<ObstacleAvoidanceState>

    val radarSectors: Observable<out Map<ObstacleRadarSector, ObstacleRadarSectorState>>

    fun setFlightMode(mode: FlightMode)

    /**
     * Both lifecycle calls do nothing by default, so implementations override only when they need
     * setup or teardown.
     */
    fun connect() {}

    fun disconnect() {}
}
