/*
 * Adapts the shared flight plan execution context to this SDK layer. The base class holds the plan
 * state. This class adds plain snapshot getters over its wrapped values and hands mission building
 * to the injected Dji5MissionBuilder.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseFlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.missions.Mission
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService

import io.reactivex.rxjava3.core.Single

class BaseDji5FlightPlanExecutionContext(
		plan: FlightPlan,
		flightPlanService: FlightPlanService,
		private val missionBuilder: Dji5MissionBuilder,
		missionExecutor: Dji5MissionExecutor,
		flightController: FlightController
) : BaseFlightPlanExecutionContext(
		plan,
		flightPlanService,
		missionExecutor,
		flightController
),
		Dji5Component,
		Dji5FlightPlanExecutionContext
{
	// Returns null when either the current action or the value inside it is absent.
	// homeLocationValue unwraps the same way.
	override val currentActionValue: FlightActionExecutionContext? get()
	{
		return currentAction.value?.value
	}

	override val homeLocationValue: Location? get()
	{
		return homeLocation.value?.value
	}

	// The builder receives this context itself.
	override fun buildMissions(): Single<out List<Mission>>
	{
		return missionBuilder.build(
				this
		)
	}

	// Returns 0f rather than null when no flight time is known. distanceValue does the same.
	override val flightTimeValue: Float get()
	{
		return (
				flightTime.value?.value
						?: 0f
				)
	}

	override val distanceValue: Float get()
	{
		return (
				distance.value?.value
						?: 0f
				)
	}
}
