/*
 * Flight log manager for an Ixteto15Aircraft. It starts listening as soon as it is constructed and
 * builds its logger through Koin from the aircraft and the base class's active scheduler.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightLogManager
import com.selbenex.ixteto15system.model.aircraft.Ixteto15Aircraft
import com.selbenex.pilotkit.manager.flightlog.AbstractFlightLogManager
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import org.koin.core.parameter.parametersOf

/**
 * [Ixteto15System] implementation of [AbstractFlightLogManager].
 */
class BaseIxteto15FlightLogManager(
    private val aircraft: Ixteto15Aircraft,
    flightLogService: FlightLogService,
    hubService: HubService
) : AbstractFlightLogManager<FlightLog>(aircraft, flightLogService, hubService),
    Ixteto15Component, Ixteto15FlightLogManager {

    /**
     * Runs at construction, so no separate start call is needed after the manager is created.
     */
    init {
        startListening()
    }

    /**
     * Resolved again on every read from the scope when one is present, otherwise from global Koin,
     * with the aircraft and activeScheduler as parameters.
     */
    override val flightLogger: PilotLogger<FlightLog>
        get() = scopeHolder.scope.get()
            ?.get { parametersOf(aircraft, activeScheduler) }
            ?: getKoin().get { parametersOf(aircraft, activeScheduler) }
}
