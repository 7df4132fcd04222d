/*
 * Supplies the flight log manager for a Dji5Aircraft on top of AbstractFlightLogManager with
 * FlightLog records. Listening starts during construction. Each read of flightLogger asks Koin for
 * a PilotLogger, passing the aircraft and the current activeScheduler.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5FlightLogManager
import com.selbenex.dji5system.model.aircraft.Dji5Aircraft
import com.selbenex.pilotkit.manager.flightlog.AbstractFlightLogManager
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import org.koin.core.parameter.parametersOf

internal class BaseDji5FlightLogManager(
    private val aircraft: Dji5Aircraft,
    flightLogService: FlightLogService,
    hubService: HubService
) : AbstractFlightLogManager<FlightLog>(aircraft, flightLogService, hubService),
    Dji5Component, Dji5FlightLogManager {

    /**
     * Runs after the constructor properties, including aircraft, are set, so listening is active
     * before any caller receives the manager.
     */
    init {
        startListening()
    }

    override val flightLogger: PilotLogger<out FlightLog>
        get() {
            // The getter has no backing field, so resolution runs on every read and uses whatever
            // activeScheduler holds at that moment; the lambda builds the parameters only when
            // Koin asks for them.
            val parameters = { parametersOf(aircraft, activeScheduler) }
            // Resolve from the current drone scope first, falling back to the root scope.
            return scopeHolder.scope.get()?.get<PilotLogger<out FlightLog>>(PilotLogger::class, null, parameters)
                ?: getKoin().rootScope.get<PilotLogger<out FlightLog>>(PilotLogger::class, null, parameters)
        }
}
