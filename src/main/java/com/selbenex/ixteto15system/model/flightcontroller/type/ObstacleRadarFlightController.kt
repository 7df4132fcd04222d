/*
 * Declares the Ixteto 15 obstacle-avoidance, bottom-LED and downward-avoidance members. Each state
 * is read as an Observable stream, and each setter returns a Completable for the change.
 */
package com.selbenex.ixteto15system.model.flightcontroller.type

import com.ixteto.common.flycontroller.AuxiliaryLedState
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ObstacleRadarCapable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Adds Ixteto-specific obstacle avoidance, bottom LED and downward-avoidance members on top of
 * ObstacleRadarCapable.
 */
interface ObstacleRadarFlightController : ObstacleRadarCapable {
    val obstacleAvoidanceState: Observable<ObstacleAvoidanceState>
    val bottomLedState: Observable<AuxiliaryLedState>
    /**
     * Read side of setDownwardAvoidanceEnabled: this stream reports the flag, and the setter
     * changes it.
     */
    val isDownwardAvoidanceEnabled: Observable<Boolean>

    fun setBottomLedState(state: AuxiliaryLedState): Completable

    fun setDownwardAvoidanceEnabled(enabled: Boolean): Completable
}
