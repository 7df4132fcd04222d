/*
 * BiFunction that ignores its Unit trigger and returns the optional edit context unchanged.
 * Pairing a signal stream with a context stream through it therefore yields just the context.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext

import io.reactivex.rxjava3.functions.BiFunction

import kotlin.Unit

internal object AllowExternalControlContextSelector :
	BiFunction<Unit, Optional<DsrFlightPlanEditContext>, Optional<DsrFlightPlanEditContext>> {

	@Throws(Exception::class)
	override fun apply(
		unit: Unit,
		context: Optional<DsrFlightPlanEditContext>
	): Optional<DsrFlightPlanEditContext> {
		return context
	}
}
