package com.selbenex.pilotkit.service.system

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import io.reactivex.rxjava3.core.Observable

/**
 * This service is responsible for identifying the [SystemState] of the system, and responds with an [Observable] of that state.
 */
interface SystemService {

    /**
     * This method provides an [Observable] which returns a [SystemState] model.
     */
    val systemState: Observable<SystemState>

    /**
     * This method tells the [SystemService] to add an [AircraftSystem] to its list of persistent systems.
     *
     * @param system the [AircraftSystem] to add to the list of current persistent systems
     */
    fun addSystem(system: AircraftSystem)

    /**
     * This method tells the [SystemService] to remove an [AircraftSystem] from its list of persistent systems.
     *
     * @param system the [AircraftSystem] to remove from the list of current persistent systems
     */
    fun removeSystem(system: AircraftSystem)
}
