package com.selbenex.pilotkit.service.mission

import com.selbenex.pilotkit.model.mission.Coa
import com.selbenex.pilotkit.model.mission.FlightType
import io.reactivex.rxjava3.core.Observable

/**
 * This service handles information surrounding the current status of the mission at hand.
 */
interface MissionService {
    /**
     * This observable will emit a distinct Coa model that denotes the
     * current course of action that the pilot and aircraft are engaged in.
     *
     * @return the current Coa model
     */
    val coa: Observable<Coa>

    /**
     * Emits lists of Coa models, as opposed to getCoa, which emits only the current one.
     */
    val coas: Observable<List<Coa>>

    /**
     * This function will set the courses of action
     * that the pilot and aircraft are engaged in.
     *
     * @param coa The Coa instance that the pilot and aircraft are currently engaged in.
     */
    fun setCoa(coa: Coa?)

    /**
     * getFlightType is documented to emit distinct values, so setting the type already in effect
     * may not produce a new emission.
     */
    fun setFlightType(type: FlightType?)

    /**
     * This observable will emit a distinct [FlightType] model that denotes the
     * current flight type.
     *
     * @return the current FlightType model
     */
    val flightType: Observable<FlightType>
}
