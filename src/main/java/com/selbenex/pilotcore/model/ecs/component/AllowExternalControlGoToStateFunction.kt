/*
 * Merges a go-to command, an optional location, altitude correction state, an optional edit
 * context and the connected system state into one GoToState for the controller. Each wrapper is
 * unwrapped by destructuring, and the building height is converted to Float before it is passed
 * on.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand

import io.reactivex.rxjava3.functions.Function5

internal object AllowExternalControlGoToStateFunction :
	Function5<
		GoToCommand,
		Optional<Location>,
		AltitudeCorrectionState,
		Optional<DsrFlightPlanEditContext>,
		SystemState.Connected,
		BaseEcsFlightController.GoToState
	> {

	@Throws(Exception::class)
	override fun apply(
		command: GoToCommand,
		optionalLocation: Optional<Location>,
		state: AltitudeCorrectionState,
		optionalContext: Optional<DsrFlightPlanEditContext>,
		connected: SystemState.Connected
	): BaseEcsFlightController.GoToState {
		// Destructuring takes each wrapper's first component, and the Optional values are passed
		// on without a presence check.
		val (optLoc) = optionalLocation
		val (context) = optionalContext
		val (system) = connected
		// Argument order matters: the height comes first, then the context, the connected
		// aircraft's flight plan manager, the command and the location.
		return BaseEcsFlightController.GoToState(
			state.buildingHeight.toFloat(),
			context,
			system.aircraft.flightPlanManager,
			command,
			optLoc
		)
	}
}
