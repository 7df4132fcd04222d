/*
 * Manages flight logs for the aircraft and starts listening as soon as it is constructed. Its
 * logger comes from Koin and is looked up again on every read of the property. The lookup tries
 * the component's own scope first and then Koin's root scope. Both lookups receive the aircraft
 * and the current active scheduler as parameters.
 */
package com.selbenex.ixteto20system.manager

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightLogManager
import com.selbenex.ixteto20system.model.aircraft.Ixteto20Aircraft
import com.selbenex.pilotkit.manager.flightlog.AbstractFlightLogManager
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BaseIxteto20FlightLogManager(
    private val aircraft: Ixteto20Aircraft,
    flightLogService: FlightLogService,
    hubService: HubService
) : AbstractFlightLogManager<FlightLog>(aircraft, flightLogService, hubService),
    Ixteto20Component, Ixteto20FlightLogManager {

    init {
        // Listening starts during construction, so callers do not need a separate start call.
        startListening()
    }

    // Resolves the logger from the component scope, falling back to the root scope.
    override val flightLogger: PilotLogger<FlightLog> get() {
        // Treating this object as a DroneComponent gives access to its scope holder and its Koin
        // instance.
        val component: DroneComponent = this
        // The same parameter definition is passed to both lookups, so either scope builds the
        // logger from the same aircraft and scheduler.
        val parameters = { parametersOf(aircraft, activeScheduler) }
        // The held scope can be null, and in that case the scoped lookup is skipped and only the
        // root scope is asked.
        val scope = component.scopeHolder.scope.get() as Scope?
        return scope?.get<PilotLogger<FlightLog>?>(PilotLogger::class, null, parameters)
            ?: component.getKoin().rootScope.get<PilotLogger<FlightLog>>(PilotLogger::class, null, parameters)
    }
}
