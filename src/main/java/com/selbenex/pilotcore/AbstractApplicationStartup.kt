/*
 * Runs application startup once dependency injection is ready. Eager instances are created in the
 * root Koin container and then in each scoped container. Outside the medic process, seven
 * instances are fetched from the root container and passed to a Bootstrapper, which starts them.
 */
package com.selbenex.pilotcore

import com.selbenex.pilotcore.common.extension.isMedicProcess
import com.selbenex.pilotcore.model.Bootstrapper
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.storage.FlightPathStore

import org.koin.core.KoinApplication

internal fun AbstractApplication.startup(rootContainer: KoinApplication) {
	// Eager creation comes first, so those instances exist before the Bootstrapper starts
	// anything.
	rootContainer.createEagerInstances()
	scopedContainers.forEach { it.createEagerInstances() }

	// The medic process only hosts crash handling, so the services are not started there
	if (!isMedicProcess()) Bootstrapper(
		rootContainer.koin.get<AlertService>(),
		rootContainer.koin.get<ExternalControlService>(),
		rootContainer.koin.get<FlightLogService>(),
		rootContainer.koin.get<FlightPathStore>(),
		rootContainer.koin.get<HubService>(),
		rootContainer.koin.get<PilotUiService>(),
		rootContainer.koin.get<SystemService>()
	).start()
}
