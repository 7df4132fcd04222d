/*
 * Provides the flight log manager for one aircraft, starting the inherited listening at
 * construction and supplying the logger the base class records with. getFlightLogger asks Koin for
 * a PilotLogger built with the aircraft and the current activeScheduler, from the current scope or
 * else the root scope.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlightLogManager
import com.selbenex.dji4system.model.aircraft.DpsAircraft
import com.selbenex.pilotkit.manager.flightlog.AbstractFlightLogManager
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

class BaseDpsFlightLogManager(
    private val aircraft: DpsAircraft,
    flightLogService: FlightLogService,
    hubService: HubService
) : DpsComponent, DpsFlightLogManager, AbstractFlightLogManager<FlightLog>(
    aircraft,
    flightLogService,
    hubService
) {

    init {
        // Listening begins as soon as the object exists, so callers make no separate start call.
        startListening()
    }

    override val flightLogger: PilotLogger<out FlightLog> get() {
        // The lambda defers reading activeScheduler until Koin actually builds the logger.
        val parameters: () -> DefinitionParameters = {
            parametersOf(
                aircraft,
                activeScheduler
            )
        }
        // Resolve from the current scope, falling back to the root scope
        val scope = scopeHolder.scope.get()
        return scope?.get<PilotLogger<FlightLog>>(PilotLogger::class, null, parameters)
            ?: getKoin().rootScope.get<PilotLogger<FlightLog>>(PilotLogger::class, null, parameters)
    }
}
