/*
 * Declares a stream of radar states keyed by ObstacleRadarSector, plus observing and switching
 * obstacle avoidance, with the switch reported as a Completable.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ObstacleRadarCapable {
    val radarSectors: Observable<Map<ObstacleRadarSector, ObstacleRadarSectorState>>
    val isObstacleAvoidanceEnabled: Observable<Boolean>
    fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable
}
